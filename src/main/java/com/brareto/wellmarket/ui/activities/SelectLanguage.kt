/*
 * Shown at language selection: each button stores "ar" or "en" in the language preference, applies
 * it through CommonUtil.setConfig, and then opens LocationActivity. The back image is hidden, and
 * the logo and button layout play entrance animations.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations

import kotlinx.android.synthetic.main.activity_select_language.*

class SelectLanguage : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_select_language
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        title = getString(R.string.language)
        image_back.visibility = View.GONE
        setAnimation()
        btn_arabic.setOnClickListener {
            // The preference is saved and the configuration applied before LocationActivity
            // starts, so the next screen opens with the chosen language.
            mLanguagePrefManager.appLanguage = "ar"
            CommonUtil.setConfig("ar",mContext)

            startActivity(Intent(this,LocationActivity::class.java))
        }
        btn_english.setOnClickListener {
            mLanguagePrefManager.appLanguage = "en"
            CommonUtil.setConfig("en",mContext)
            startActivity(Intent(this,LocationActivity::class.java))

        }

    }
    private fun setAnimation(){
        image.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_big_to_smal))
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.item_animation_from_bottom_slow))
    }
}
