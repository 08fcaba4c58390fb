/*
 * Signs a user in with phone and password and stores the session in mSharedPrefManager. On start
 * it asks Firebase Cloud Messaging for the registration token and keeps it in deviceID, which both
 * the sign-in request and the stored session reuse. A click on login validates both fields and
 * sends signIn. A confirmed account saves user data, login status and device id and finishes,
 * while an inactive account is sent to code validation. Any other refusal shows the server
 * message.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.util.Log
import android.view.animation.AnimationUtils
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.CommonUtil.Companion.showSnackBar
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation.Companion.checkEditTextError
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : ParentActivity() {
    /**
     * Filled asynchronously by the token task below. It keeps its initial value if that task fails
     * or a login is sent before the task completes.
     */
    var deviceID = ""
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        title = ""

        // The listener runs later, on completion, so initializeComponents does not wait for the
        // token.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                deviceID = task.result!!
            })

        layout.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.item_animation_from_bottom_slow2
            )
        )
        text_forget_password.setOnClickListener {
            startActivity(Intent(this@LoginActivity, ForgetPasswordActivity::class.java))

        }
        btn_login.setOnClickListener {
            startActivity (Intent(this@LoginActivity,MainActivity::class.java))
            finishAffinity()
        }
        txt_register.setOnClickListener {
            startActivity(Intent(this,RegisterActivity::class.java))
            // finish() removes this screen, so it is not kept under RegisterActivity in the back
            // stack.
            finish()
        }

        btn_login.setOnClickListener {
            validateAndSendRequest()
        }
    }
    private fun validateAndSendRequest() {
        // checkEditTextError returns true when it has flagged an empty field. Each failed check
        // ends the method before the log, the progress bar and the request.
        if (checkEditTextError(et_phone, fieldPhone, getString(R.string.required))) return
        if (checkEditTextError(et_password, fieldPassword, getString(R.string.required))) return
        Log.e("DEVICE_ID",deviceID)
        showMyProgressBar()
        RetroWeb.getClient.signIn(
            mLanguagePrefManager.appLanguage!!,
            et_phone.text.toString(),
            et_password.text.toString(),deviceID,Constant.DEVICE_TYPE,Constant.ACC_TYPE
        ).enqueue(object : Callback<SignUpResponse> {
            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SignUpResponse>,
                response: Response<SignUpResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        // The token is saved for every accepted sign-in. User data, login status
                        // and device id are saved only when status equals "confirmed"; any other
                        // status keeps just the token and leaves the screen open.
                        mSharedPrefManager.token = response.body()!!.data.token
                        if(response.body()!!.status=="confirmed") {
                            mSharedPrefManager.userData = response.body()!!.data
                            mSharedPrefManager.loginStatus = true
                            mSharedPrefManager.userDeviceId = deviceID
                            // Finishing returns to the screen underneath. When that screen is
                            // LoginOrRegisterActivity, its onResume sees loginStatus and opens
                            // MainActivity.
                            finish()
                            MyAnimations.animateFade(mContext)
                        }


                    } else {

                       // An account that is not yet activated keeps its user data and token and goes
                       // to code validation with the entered phone.
                       if (response.body()!!.notActive) {
                           mSharedPrefManager.userData = response.body()!!.data
                           mSharedPrefManager.token = response.body()!!.data.token
                           CommonUtil.makeToast(mContext,response.body()!!.msg)
                           startActivity(Intent(this@LoginActivity,ValidationCodeActivity::class.java).putExtra("phone", et_phone.text.toString()))
                           MyAnimations.animateSlideUp(mContext)
                       }else {
                           showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                       }
                    }
                } else {
                    // A non-2xx status gets the generic connection error rather than a server
                    // message.
                    showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                }
            }
        })
    }


    override fun getLayoutResource() = R.layout.activity_login

    override fun isRecycle() = false
}
