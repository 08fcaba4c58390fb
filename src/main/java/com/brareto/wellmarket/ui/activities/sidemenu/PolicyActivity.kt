/*
 * Loads the privacy policy in the app language as soon as the screen opens and shows it in
 * txt_policy, rendered from HTML. The title is cleared, and a progress bar stays up until either
 * callback hides it. Only a successful reply with isValue true fills the text; any other result
 * leaves the view as it was, and failures are passed to CommonUtil.handleException.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.text.Html
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.PolicyResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_policy.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PolicyActivity : ParentActivity() {

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_policy
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        setTitle("")

        showMyProgressBar()

        RetroWeb.getClient.policy(mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<PolicyResponse> {

                override fun onResponse(
                    call: Call<PolicyResponse>,
                    response: Response<PolicyResponse>
                ) {
                    hideMyProgressBar()

                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // Html.fromHtml turns the server's markup into styled text, so tags
                            // such as bold or line breaks appear as formatting, not as literal
                            // text.
                            txt_policy.text = Html.fromHtml(response.body()!!.data.policy)
                        }
                    }
                }

                override fun onFailure(call: Call<PolicyResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }
            })

    }
}
