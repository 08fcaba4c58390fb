/*
 * Runs the code-entry step for either a password reset or a phone change. The user types the code
 * sent to the phone shown on screen, and the send button picks the request from the saved login
 * state. A logged-in user confirms a phone change with a bearer token and returns to
 * ProfileActivity. Otherwise the code is checked against the phone, and an accepted code is passed
 * with the phone to ForgetPassword3Activity. A sixty-second CountDownTimer keeps the resend link
 * disabled, a successful resend restarts it, and onDestroy cancels whichever timer counter holds.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.util.Log
import android.view.animation.AnimationUtils

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.ResendCodeResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Model.VerifyCodeResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.brareto.wellmarket.ui.activities.sidemenu.ProfileActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password2.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPassword2Activity : ParentActivity(){
    /**
     * Holds the latest timer so onDestroy can cancel it; each initCounter call replaces it.
     */
    var counter: CountDownTimer? = null
    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        setTitle("")
        initView()
        initCounter()
        // Only registers the resend click listener; nothing is requested here, and the link stays
        // disabled until the timer started above finishes.
        resendCode()
        btn_send.setOnClickListener {
            // Logged-in users reach this screen to confirm a new phone, all others to reset a
            // forgotten password.
            if(mSharedPrefManager.loginStatus)
                confirmChangedPhone()
            else  verifyCodeOfForgetPassword()
        }
    }

    private fun initView() {
        setTitle("")
        layout_app_bar.setBackgroundColor(Color.TRANSPARENT)
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.item_animation_from_bottom_slow2))
        // The phone shown here is the value sent to the server and passed to the next screen, so
        // it must arrive in the "phone" extra.
        text_phone.text = intent.getStringExtra("phone")
        image_edit.setOnClickListener {
            finish()
        }


    }

    private fun verifyCodeOfForgetPassword() {
        // Stops before any request when the validator reports true for the code field.
        if (Validation.checkEditTextError(et_confirm, fieldCode, getString(R.string.required))
        )
            return
        showMyProgressBar()
        RetroWeb.getClient.verifyCode(mLanguagePrefManager.appLanguage!!,text_phone.text.toString(),et_confirm.text.toString()).enqueue(object :
            Callback<VerifyCodeResponse>{
            override fun onResponse(
                call: Call<VerifyCodeResponse>,
                response: Response<VerifyCodeResponse>
            ) {
                hideMyProgressBar()
                if(response.isSuccessful){
                   try{
                       // A null body makes this comparison false, so it falls to the toast branch.
                       if (response.body()?.key.equals("success")){
                           val intent= Intent(this@ForgetPassword2Activity,ForgetPassword3Activity::class.java)
                           intent.putExtra("phone", text_phone.text.toString())
                           // The code is carried on because ForgetPassword3Activity sends it again
                           // with the new password.
                           intent.putExtra("code",et_confirm.text.toString())
                           startActivity(intent)
                       }else{
                           CommonUtil.makeToast(mContext,response.body()?.msg.toString())
                       }
                   }catch (e:Exception){
                       e.printStackTrace()
                   }
                }else{
                    // An HTTP error status gets the same connection message as a network failure.
                    CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)

                }
            }

            override fun onFailure(call: Call<VerifyCodeResponse>, t: Throwable) {
                hideMyProgressBar()
                Log.e("response", Gson().toJson(t))
                CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)

            }


        })
    }

    private fun confirmChangedPhone() {
        if (Validation.checkEditTextError(et_confirm, getString(R.string.required))
        )
            return
        showMyProgressBar()
        // Only the token, language and code are sent; the phone is not part of this request.
        RetroWeb.getClient.confirmReplacePhone(Constant.bearer + mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,et_confirm.text.toString()).enqueue(object :
            Callback<SignUpResponse>{
            override fun onResponse( call: Call<SignUpResponse>,  response: Response<SignUpResponse>) {
                hideMyProgressBar()
                if(response.isSuccessful){
                    try{
                        // A null body throws here and is only printed by the catch, so the user
                        // sees no message.
                        if (response.body()!!.isValue){
                            val intent = Intent(this@ForgetPassword2Activity, ProfileActivity::class.java)
                            // If ProfileActivity is already in the task, the screens above it are
                            // closed, this one included, and that instance receives the intent
                            // rather than a new one being created.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            intent.putExtra("newPhone", text_phone.text.toString())
                            startActivity(intent)
                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg.toString())
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }else{
                    CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)

                }
            }

            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                hideMyProgressBar()
                Log.e("response", Gson().toJson(t))
                CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)

            }


        })
    }
    fun initCounter() {
        text_resend.isEnabled = false
        text_resend.setTextColor(resources.getColor(R.color.colorGray))
        counter = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59500 ms left shows as 59 sec.
                text_counter.setText(getString(R.string.you_can_resend_code_after) + ": " + millisUntilFinished / 1000 + " " + getString(
                    R.string.sec
                ))
            }

            override fun onFinish() {
                text_counter.setText("")
                text_resend.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                // Disabled views ignore clicks, so the resend listener can only fire after this
                // point, and no second timer can start while one is running.
                text_resend.isEnabled = true

            }
        }
        counter!!.start()
    }
    private fun resendCode() {
        text_resend.setOnClickListener {
           showMyProgressBar()
            RetroWeb.getClient.resendCode(mLanguagePrefManager.appLanguage!!,text_phone.text.toString()).enqueue(object :
                Callback<ResendCodeResponse>{
                override fun onFailure(call: Call<ResendCodeResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ResendCodeResponse>, response: Response<ResendCodeResponse>) {
                    hideMyProgressBar()
                    if(response.isSuccessful){
                        val res= response.body()!!
                        // Only a value of "1" restarts the countdown; any other value or an error
                        // status leaves the link enabled with no message.
                        if (res.value =="1"){
                            initCounter()
                        }
                    }
                }

            })

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onTick and onFinish from touching views after the activity is
        // destroyed.
        if(counter != null){
            counter!!.cancel()
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_forget_password2
    }

    override fun isRecycle(): Boolean {
        return false    }

}
