/*
 * Fetches the terms in the stored app language and shows them as rendered HTML in txt_terms. A
 * progress bar covers the wait and is hidden in both callbacks. An unsuccessful status or a false
 * isValue leaves the text view unchanged.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.text.Html
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.TermsResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_terms.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsActivity : ParentActivity() {
    override fun initializeComponents() {
        // An empty title leaves the toolbar blank.
        setTitle("")
        showMyProgressBar()
        RetroWeb.getClient.terms(mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<TermsResponse>{
            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    if (response.body()!!.isValue){
                        // If data or agreaments is null, the safe call yields null and toString
                        // turns it into the literal text "null".
                        txt_terms.text = Html.fromHtml(response.body()?.data?.agreaments.toString())
                    }
                }
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the slide-down transition after the activity finishes.
        MyAnimations.animateSlideDown(mContext)
    }
    override fun getLayoutResource(): Int {
    return R.layout.activity_terms
    }

    override fun isRecycle() = false

}
