/*
 * Finishes the password reset using the phone and code passed in from ForgetPassword2Activity. The
 * new password and its confirmation are validated, then phone, code and password go to the reset
 * endpoint. Success opens LoginActivity, a rejection shows the server's message, and a failed
 * request shows a connection message.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.util.Log

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password3.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPassword3Activity : ParentActivity() {
    /**
     * Filled from the "code" extra and sent with the reset request.
     */
    var code: String = ""
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        MyAnimations.animateZoom(this)
        setTitle(getString(R.string.set_password))
        text_phone.text = intent.getStringExtra("phone")

        btn_save.setOnClickListener {
            startActivity(Intent(this,LoginActivity::class.java))
        }
        // If the extra is missing, getStringExtra returns null and toString turns it into the text
        // "null", which is then sent as the code.
        code = intent.getStringExtra("code").toString()
        // Installs the save button's listener; nothing is sent until the button is tapped.
        sendRequest()
    }

    fun sendRequest() {
        btn_save.setOnClickListener {
            // Proceeds only when both validators return false; with &&, the confirmation check is
            // skipped once the length check reports true.
            if (!Validation.checkPasswordLength(et_new_password,fieldNewPassword,getString(R.string.password_length)) &&
                    !Validation.validateConfirm_Password(et_new_password,et_confirm_new_password,fieldConfirmPassword,getString(R.string.password_and_confirm))){

                showMyProgressBar()
                RetroWeb.getClient.resetPassword(mLanguagePrefManager.appLanguage!!,text_phone.text.toString(),code,et_confirm_new_password.text.toString())
                        .enqueue(object : Callback<BaseResponse> {
                            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                                hideMyProgressBar()
                                if (response.isSuccessful) {
                                    try {
                                        // A null body throws here and is only printed, leaving the
                                        // user no message.
                                        if (response.body()!!.isValue) {
                                            val intent = Intent(this@ForgetPassword3Activity, LoginActivity::class.java)
                                            // Assigning flags replaces any others; with CLEAR_TOP
                                            // alone, a LoginActivity already in the task has the
                                            // screens above it closed and is itself recreated.
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            startActivity(intent)

                                        }else{
                                            CommonUtil.makeToast(mContext,response.body()?.msg.toString())
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    CommonUtil.showSnackBar(this@ForgetPassword3Activity, mView, getString(R.string.connection_error), R.color.colorRed)

                                }
                            }

                            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                hideMyProgressBar()
                                Log.e("response", Gson().toJson(t))
                                CommonUtil.showSnackBar(this@ForgetPassword3Activity, mView, getString(R.string.connection_error), R.color.colorRed)

                            }


                        })
            }
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_forget_password3
    }

    override fun isRecycle(): Boolean {
        return false    }

}
