/*
 * Confirms a phone number by sending a typed code to the server, and lets the user ask for a new
 * code with a 60-second cooldown. The phone number comes from the launching intent's "phone" extra
 * and is shown in text_phone. The resend request reads the number back from that view. A
 * successful confirmation stores the returned user and token in mSharedPrefManager and closes the
 * screen. The running cooldown is kept in counter so that onDestroy can cancel it.
 */
package com.brareto.wellmarket.ui.activities

import android.os.CountDownTimer
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.ResendCodeResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.Validation
import kotlinx.android.synthetic.main.activity_validation_code.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidationCodeActivity:ParentActivity()  {
    override fun getLayoutResource() = R.layout.activity_validation_code

    override fun isRecycle() = false
    /**
     * Null until the first resend that starts a cooldown; each later such resend puts a new timer
     * here.
     */
    var counter: CountDownTimer? = null
    override fun initializeComponents() {
        text_phone.text = intent.getStringExtra("phone")
        btn_send.setOnClickListener {
            validAndSendRequest()
        }
        text_resend.setOnClickListener {
            resendCode()
        }
        back.setOnClickListener {
            onBackPressed()
            }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from firing after the activity is destroyed.
        counter?.cancel()
    }

    private fun validAndSendRequest() {

        // A true result ends the method here, so no request is sent and no progress bar is shown.
        if (Validation.checkEditTextError(et_confirm, fieldCode, this.getString(R.string.required))) return
        showMyProgressBar()
        // The confirm call sends Constant.bearer joined to the stored token, the app language and
        // the typed code.
        RetroWeb.getClient.confirmPhone(Constant.bearer +  mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,
            et_confirm.text.toString()).enqueue(object : Callback<SignUpResponse >{
            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                hideMyProgressBar()
                if ((response.isSuccessful)){
                    val signUpResponse = response.body()!!
                    // When isValue is false the server turned the code down, and its msg is shown
                    // in a red snackbar.
                    if (signUpResponse.isValue){ // success
                        // User data, token and login status are saved before finish(), so whatever
                        // screen resumes next sees a logged-in user.
                        mSharedPrefManager.userData = signUpResponse.data
                        mSharedPrefManager.token = signUpResponse.data.token
                        mSharedPrefManager.loginStatus = true
                        finish()
                    }else{
                        CommonUtil.showSnackBar(mContext,mView,signUpResponse.msg!!,
                        R.color.colorRed)
                    }
                }else {
                    // Non-2xx replies show the generic connection error, not a message from the
                    // server.
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error),
                        R.color.colorRed)
                }
            }
        })
    }


   private fun resendCode(){
        showMyProgressBar()
        RetroWeb.getClient.resendCode(mLanguagePrefManager.appLanguage!!, text_phone.text.toString()).enqueue(object : Callback<ResendCodeResponse> {
            override fun onFailure(call: Call<ResendCodeResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResendCodeResponse>, response: Response<ResendCodeResponse>) {
                hideMyProgressBar()
                if ((response.isSuccessful)){
                    val resendCodeResponse = response.body()!!
                    // The cooldown starts only when status is exactly "not_active". Other statuses
                    // and non-2xx replies just hide the progress bar and show nothing.
                    if (resendCodeResponse.status == "not_active"){
                      initCounter()

                    }

                }
            }
        })
    }

     /**
      * Disables and recolors the resend text, then counts down 60000 ms with one tick every 1000
      * ms. onFinish clears the counter text and enables resend again.
      */
     fun initCounter(){
         text_resend.isEnabled = false
         text_resend.setTextColor(resources.getColor(R.color.colorPrimary))
          counter = object : CountDownTimer(60000, 1000) {
        override  fun onTick(millisUntilFinished: Long) {
            // The seconds use integer division, so a tick at 59400 ms shows 59.
            text_counter.text = getString(R.string.you_can_resend_code_after) +": "+ millisUntilFinished / 1000 + ' '+ getString(R.string.sec)
        }

        override  fun onFinish() {
            text_counter.text = ""
            text_resend.setTextColor(resources.getColor(R.color.colorPrimaryDark))
            text_resend.isEnabled = true
        }
    }.start()
    }


}
