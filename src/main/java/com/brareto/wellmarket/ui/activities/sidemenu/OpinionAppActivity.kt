/*
 * Lets the user send an opinion about the app with a phone number, an address and the opinion
 * text, posted with only the app language and no token. The send button checks the three fields in
 * order, and each check that returns true ends the click, so only the first failing field is
 * reported and no request goes out. After the checks pass, the keyboard is hidden and a progress
 * bar is shown until either callback hides it. A valid reply shows the server's message as a toast
 * and leaves the screen; an invalid one shows that message in a red snackbar.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import kotlinx.android.synthetic.main.activity_opinion_app.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OpinionAppActivity : ParentActivity() {

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_opinion_app
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.opinion))

        sendOpinionAboutApp()

    }

    private fun sendOpinionAboutApp() {

        // The listener is attached from initializeComponents, so every tap runs the whole
        // validation and request again.
        butt_sendOpinion.setOnClickListener {

            // --1-- check phone number was right entered
            if (Validation.checkPhoneLength(txt_phone, getString(R.string.phone_length)))
                return@setOnClickListener
            // --2-- check Address was entered
            if (Validation.checkEditTextError(txt_address, getString(R.string.required)))
                return@setOnClickListener
            // --3-- check opinion was entered
            if (Validation.checkEditTextError(txt_opinion, getString(R.string.required)))
                return@setOnClickListener

            CommonUtil.hideKeyboard(mContext)
            showMyProgressBar()

            // Field values are sent as typed, in the order phone, address, opinion.
            RetroWeb.getClient.myOpinion(
                mLanguagePrefManager.appLanguage!!,
                txt_phone.text.toString(),
                txt_address.text.toString(),
                txt_opinion.text.toString()
            )
                .enqueue(object : Callback<BaseResponse> {

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        hideMyProgressBar()

                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                mToaster!!.makeToast(response.body()!!.msg)
                                // Leaves through the overridden onBackPressed, so a successful
                                // send closes the screen with the same slide-down animation as a
                                // back press.
                                onBackPressed()
                            } else {
                                CommonUtil.showSnackBar(
                                    mContext,
                                    opinionLayout,
                                    response.body()!!.msg!!,
                                    R.color.colorRed
                                )
                            }
                        } else {
                            // A non-2xx status gets a generic connection error, because there is
                            // no parsed body to take a message from.
                            CommonUtil.showSnackBar(
                                mContext,
                                opinionLayout,
                                getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    // Network or parsing failures go to CommonUtil.handleException instead of a
                    // snackbar on opinionLayout.
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }
            })
        }
    }
}
