/*
 * Shows an animated logo on a timed chain, then routes either to the location screen or to
 * language selection, depending on whether a city name is saved.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : ParentActivity() {
    override fun getLayoutResource() = R.layout.activity_splash
    override fun isRecycle() = false

    override fun initializeComponents() {
        MyAnimations.animateDiagonal(this@SplashActivity)
        CommonUtil.setStatusBarTrans(window)
        image_logo.visibility=View.GONE
        // Nested delays set the timing. At 1500 ms the logo slides in, at 3000 ms it runs the
        // timer animation, and at 4500 ms the app navigates. That makes 4.5 s in total.
        Handler().postDelayed({
            image_logo.visibility=View.VISIBLE
            image_logo.startAnimation(AnimationUtils.loadAnimation(this@SplashActivity,R.anim.item_animation_from_top_slow));
            Handler().postDelayed({
                image_logo.startAnimation(AnimationUtils.loadAnimation(this@SplashActivity,R.anim.anim_timer));
                Handler().postDelayed({
                    // Left with Back during the delay: nothing more opens.
                    if (isFinishing) return@postDelayed
                    // A saved city means setup was done before, otherwise start with language selection
                    if (mSharedPrefManager.saveCityName!=""){
                        // Both branches finish the splash, so Back from the next screen does not
                        // return here.
                        startLocation()
                    }else{
                        startActivity(Intent(this@SplashActivity, SelectLanguage::class.java))
                        finish()
                    }
                },1500)

            },1500)

        },1500)

    }

    fun sound(){
        // Creates a player for the intro sound and starts it right away.
        var mp=MediaPlayer.create(this@SplashActivity,R.raw.intro)
        mp.start()
    }
    private fun startLocation() {
        startActivity(Intent(this,LocationActivity::class.java))
        finish()
    }

}
