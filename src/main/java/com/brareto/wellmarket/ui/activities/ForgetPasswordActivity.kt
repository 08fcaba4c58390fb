/*
 * Collects a phone number and sends it to one of two server calls. When the server accepts it, the
 * screen opens ForgetPassword2Activity with that number as the "phone" extra. The click handler
 * set up in initializeComponents picks the call from mSharedPrefManager.loginStatus: a signed-in
 * user goes through changePhoneNumber, which sends the stored token behind the Constant.bearer
 * prefix, and anyone else goes through forgetPassword. Both paths validate the field first and
 * show the progress bar before the request. They hide it again in every callback branch, and they
 * report HTTP errors and network failures with the same red snackbar.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.animation.AnimationUtils
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.CommonUtil.Companion.showSnackBar
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation.Companion.checkEditTextError
import com.brareto.wellmarket.Uitls.Validation.Companion.checkPhoneLength
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordActivity : ParentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
    /**
     * Runs the entry animations and makes the app bar transparent. The button handler reads
     * loginStatus on each click, not once here, so the chosen call follows the login state at the
     * moment of the click.
     */
    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        title = ""
        layout_app_bar.setBackgroundColor(Color.TRANSPARENT)
        layout.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.item_animation_from_bottom_slow2
            )
        )
        btn_validate.setOnClickListener {
            if (mSharedPrefManager.loginStatus)
                changePhoneNumber()
            else
                forgetPassword()
        }
    }

    /**
     * Each check returns true when it has flagged et_phone. An empty or wrong-length number
     * therefore stops here, before the progress bar or any request.
     */
    private fun forgetPassword() {
        if (checkEditTextError(et_phone, getString(R.string.required))) return
        if (checkPhoneLength(et_phone, getString(R.string.phone_length))) return
        showMyProgressBar()
        RetroWeb.getClient.forgetPassword(
            mLanguagePrefManager.appLanguage!!,
            et_phone.text.toString(),
            Constant.ACC_TYPE
        ).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(

                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                hideMyProgressBar()
                // Only a 2xx response reaches the body; any other status shows the same connection
                // error snackbar as onFailure.
                if (response.isSuccessful())
                    try {
                        // The try block catches the exception that body()!! throws when a
                        // successful response has no body. In that case a stack trace is printed
                        // and the screen stays as it is.
                        if (response.body()!!.isValue) {
                            // The number is read from et_phone again at response time, so an edit
                            // made while the request was in flight is what reaches the next
                            // screen.
                            startActivity(
                                Intent(
                                    this@ForgetPasswordActivity,
                                    ForgetPassword2Activity::class.java
                                ).putExtra("phone", et_phone.text.toString())
                            )
                        } else CommonUtil.makeToast(mContext, response.body()?.msg.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                else {
                    showSnackBar(
                        this@ForgetPasswordActivity,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            }

            // A network or conversion failure lands here. The throwable is serialized with Gson
            // for the error log, then the user sees the generic connection error.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                Log.e("response", Gson().toJson(t))
                showSnackBar(this@ForgetPasswordActivity, mView, getString(R.string.connection_error), R.color.colorRed)

            }
        })
    }

    /**
     * Follows the same flow as forgetPassword but calls replacePhone with the bearer token. The
     * empty-field check also receives fieldPhone, and a success opens the same next screen with
     * the same "phone" extra.
     */
    private fun changePhoneNumber() {
        if (checkEditTextError(et_phone, fieldPhone, getString(R.string.required))) return
        if (checkPhoneLength(et_phone, getString(R.string.phone_length))) return
        showMyProgressBar()
        RetroWeb.getClient.replacePhone(

            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            et_phone.text.toString()
        ).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful())
                    try {
                        if (response.body()!!.isValue) {
                            startActivity(
                                Intent(
                                    this@ForgetPasswordActivity,
                                    ForgetPassword2Activity::class.java
                                ).putExtra("phone", et_phone.text.toString())
                            )
                        } else CommonUtil.makeToast(mContext, response.body()?.msg.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                else {
                    showSnackBar(
                        this@ForgetPasswordActivity,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                Log.e("response", Gson().toJson(t))
                showSnackBar(this@ForgetPasswordActivity, mView, getString(R.string.connection_error), R.color.colorRed)

            }
        })
    }
    override fun getLayoutResource() = R.layout.activity_forget_password

    override fun isRecycle() = false
}
