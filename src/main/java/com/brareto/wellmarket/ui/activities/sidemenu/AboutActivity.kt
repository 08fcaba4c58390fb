/*
 * Shows the about text: on start it requests it from the server in the app's language. A
 * successful reply with isValue set has its HTML rendered into txt_about. The progress bar shown
 * before the request is hidden in both callbacks, and going back adds a slide-down animation.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.text.Html
import android.widget.TextView

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.AboutResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutActivity : ParentActivity() {

    override fun initializeComponents() {
        setTitle("")

        showMyProgressBar()
        RetroWeb.getClient.about(mLanguagePrefManager.appLanguage!!).enqueue(object :
            Callback<AboutResponse> {
            override fun onFailure(call: Call<AboutResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<AboutResponse>, response: Response<AboutResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // A successful reply whose isValue is false leaves the text view unchanged and
                    // shows no message.
                    if (response.body()!!.isValue) {
                        // Html.fromHtml turns the server's HTML markup into styled text, so tags
                        // appear as formatting rather than as raw characters.
                        findViewById<TextView>(R.id.txt_about).text =
                            Html.fromHtml(response.body()!!.data.about)
                    }
                }
            }
        })
    }


    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_about
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
