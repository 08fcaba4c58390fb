/*
 * Acts as the entry chooser, sending the user to LoginActivity or RegisterActivity while staying
 * in the back stack, so a finished sign-in returns here. Once loginStatus is set, onResume skips
 * straight to MainActivity.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_login_or_register.*

class LoginOrRegisterActivity : ParentActivity() {
    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        title = ""
        // INVISIBLE hides text_title but, unlike GONE, keeps its space in the layout.
        text_title.visibility = View.INVISIBLE
        layout.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.item_animation_from_bottom_slow2
            )
        )
        btn_login.setOnClickListener { startActivity (Intent( this,LoginActivity::class.java)) }
        btn_register.setOnClickListener { startActivity (Intent( this,RegisterActivity::class.java)) }

    }

    override fun onResume() {
        super.onResume()
        // Back here after a sign-in (or a confirmed registration): the user goes on to the main
        // screen instead of this chooser.
        if (mSharedPrefManager.loginStatus) {
            startActivity(Intent(this, MainActivity::class.java))
            // finish() drops the chooser, so pressing back from MainActivity does not return to
            // it.
            finish()
        }
    }

    override fun getLayoutResource() = R.layout.activity_login_or_register

    override fun isRecycle() = false
}
