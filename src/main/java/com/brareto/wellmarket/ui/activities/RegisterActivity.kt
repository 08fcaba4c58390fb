/*
 * Registers a new user with the server and then hands the phone number to the code-validation
 * screen. initializeComponents sets up the animations and click listeners, and it asks Firebase
 * Messaging for a token, which is stored in deviceID. The continue button runs
 * validAndSendRequest, which stops at the first failed field check and then requires the terms
 * checkbox. Only then does it send a Retrofit sign-up call. The callback saves the returned token
 * and deviceID, or shows an error, and hides the progress bar in every path.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.graphics.Color
import android.view.animation.AnimationUtils
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.brareto.wellmarket.ui.activities.sidemenu.TermsActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_register.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : ParentActivity() {
    override fun isRecycle(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return  R.layout.activity_register
    }

    /**
     * Written only by the Firebase token callback. It is sent with the sign-up request and saved
     * on success, so it keeps its initial value if continue is pressed before the token task
     * finishes or if that task fails.
     */
    var deviceID = ""

    override fun initializeComponents() {
        MyAnimations.animateFade(this)

        title = ""

        // The token arrives asynchronously. Only a successful task writes deviceID, and a failed
        // task leaves it unchanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(OnCompleteListener { task ->
            if (task.isSuccessful) {
                deviceID = task.result!!
            }
        })

        layout_app_bar.setBackgroundColor(Color.TRANSPARENT)
        layout.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.item_animation_from_bottom_slow2))
        text_terms.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }

        btn_continue.setOnClickListener {
            validAndSendRequest()
        }


        // Finishing after starting the login screen takes this screen off the back stack, so back
        // from login does not return here.
        haveOne.setOnClickListener {
            startActivity(Intent(mContext, LoginActivity::class.java))
            MyAnimations.animateSlideDown(mContext)
            finish()
        }
    }




    /**
     * Each Validation call returns true when its check fails and puts the message on the given
     * field. The early returns mean one press reports at most one field error, in this order:
     * name, email, password length, password match, phone length, then terms.
     */
    private fun validAndSendRequest() {
        // valid name
        if (Validation.checkEditTextError(et_name, fieldName, getString(R.string.required))) {
            return
        }

        // valid mail
        if (Validation.validateEmail(et_mail, fieldEmail, getString(R.string.enter_correct_email))) {
            return
        }

        // valid password
        if (Validation.checkPasswordLength(
                        et_password,
                        fieldPassword,
                        getString(R.string.password_length)
                )
        ) {
            return
        }

        // valid confirm password
        if (Validation.validateConfirm_Password(
                        et_password,
                        et_confirm_password,
                        fieldConfirmPassword,
                        getString(R.string.password_and_confirm)
                )
        ) {
            return
        }

        if (Validation.checkPhoneLength(
                        et_phone,
                        fieldPhone,
                        getString(R.string.phone_length)
                )
        ) {
            return
        }


        // valid check terms conditions
        if (!checkbox_terms.isChecked) {
            CommonUtil.showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.you_shoud_accept_terms),
                    R.color.colorRed
            )
        } else {
            // all validation ok
            showMyProgressBar()

            // appLanguage and saveCityId are force-unwrapped, so a null in either throws before
            // any request is made. The progress bar shown just above is hidden in both callback
            // methods.
            RetroWeb.getClient.signUp(
                    mLanguagePrefManager.appLanguage!!,
                    et_name.text.toString(),
                    et_phone.text.toString(),
                    et_mail.text.toString(),
                    et_password.text.toString(),
                    deviceID, Constant.DEVICE_TYPE,
                    Constant.ACC_TYPE, mSharedPrefManager.saveCityId!!
                    )
                    .enqueue(object : Callback<SignUpResponse> {
                        // Reached when no HTTP response is received, for example when the
                        // connection fails, as opposed to an error status.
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
                            // isSuccessful reflects only the HTTP status. A 2xx body with isValue
                            // false is a rejection by the server, and its own message is shown.
                            if (response.isSuccessful) {
                                if (response.body()!!.isValue) {
                                    CommonUtil.makeToast(mContext, response.body()!!.msg)
                                    // The session token and deviceID are saved before leaving, so
                                    // the validation screen starts with them stored. The phone
                                    // number goes along under the "phone" extra.
                                    mSharedPrefManager.token = response.body()!!.data.token
                                    mSharedPrefManager.userDeviceId = deviceID
                                    val intent = Intent(this@RegisterActivity, ValidationCodeActivity::class.java)
                                    intent.putExtra("phone",et_phone.text.toString())
                                    startActivity(intent)
                                    // finish removes the sign-up screen from the back stack. The
                                    // slide-up animation runs after it.
                                    finish()
                                    MyAnimations.animateSlideUp(mContext)
                                } else {
                                    CommonUtil.showSnackBar(
                                            mContext,
                                            mView,
                                            response.body()!!.msg!!,
                                            R.color.colorRed
                                    )
                                }

                            } else {
                                // Non-2xx responses get a generic connection-error message, and
                                // their error body is not read.
                                CommonUtil.showSnackBar(
                                        mContext,
                                        mView,
                                        getString(R.string.connection_error),
                                        R.color.colorRed
                                )
                            }
                        }
                    })
        }


    }
}
