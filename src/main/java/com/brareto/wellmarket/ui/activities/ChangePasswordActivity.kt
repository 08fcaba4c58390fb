/*
 * Lets a logged-in user change their password. Each of the three password fields gets show/hide
 * eye icons through CommonUtil.passwordIcon, and the save button runs changePassword. That method
 * checks the fields in a fixed order: old password filled in, then new password length, then new
 * and confirm matching. Only when all three checks pass does it send the old and confirm values
 * with the bearer token. A true isValue shows the server message as a toast and closes the screen;
 * other outcomes leave the screen open with a snackbar or the shared exception handler.
 */
package com.brareto.wellmarket.ui.activities

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_change_password
    }

    override fun isRecycle() = false

    override fun initializeComponents() {
        setTitle(getString(R.string.set_password))

        val imageEyeOld = findViewById<ImageView>(R.id.image_eye_old)
        val imageEyeOld1 = findViewById<ImageView>(R.id.image_eye_old1)
        val passwordOld = findViewById<EditText>(R.id.txt_old_password)

        // Each call takes a pair of eye images and the field they toggle, so the three calls must
        // keep the old, new and confirm views matched.
        CommonUtil.passwordIcon(imageEyeOld,imageEyeOld1 ,passwordOld)

        val imageEyeNew = findViewById<ImageView>(R.id.image_eye_new)
        val imageEyeNew1 = findViewById<ImageView>(R.id.image_eye_new1)
        val passwordNew = findViewById<EditText>(R.id.txt_new_password)

        CommonUtil.passwordIcon(imageEyeNew ,imageEyeNew1 ,passwordNew)


        val imageEyeConfirm = findViewById<ImageView>(R.id.image_eye_con)
        val imageEyeConfirm1 = findViewById<ImageView>(R.id.image_eye_con1)
        val confirmNewPassword = findViewById<EditText>(R.id.txt_confirm_new_password)

        CommonUtil.passwordIcon(imageEyeConfirm ,imageEyeConfirm1, confirmNewPassword)


        findViewById<Button>(R.id.btn_save).setOnClickListener { changePassword() }

    }

    private fun changePassword() {
        val password = findViewById<EditText>(R.id.txt_old_password)
        // Every Validation call is negated, so the next step runs only when it returns false. A
        // failing check stops the chain at that field, and the string resource passed in is its
        // error text.
        if (!Validation.checkEditTextError(password, getString(R.string.required))) {
            val newPassword = findViewById<EditText>(R.id.txt_new_password)
            if (!Validation.checkPasswordLength(
                    newPassword,
                    getString(R.string.password_length)
                )
            ) {
                // The new-password field is looked up again for the confirm check.
                val newPassword = findViewById<EditText>(R.id.txt_new_password)
                val confirmPassword = findViewById<EditText>(R.id.txt_confirm_new_password)
                if (!Validation.validateConfirm_Password(
                        newPassword,
                        confirmPassword,
                        getString(R.string.password_and_confirm)
                    )
                ) {
                    showMyProgressBar()
                    // The confirm field is sent as the new password, only after the match check on
                    // new and confirm has passed. The old password is read again from its view
                    // rather than from the password variable.
                    RetroWeb.getClient.changePassword(
                        Constant.bearer + mSharedPrefManager.token,
                        mLanguagePrefManager.appLanguage!!,
                        findViewById<EditText>(R.id.txt_old_password).text.toString(),
                        findViewById<EditText>(R.id.txt_confirm_new_password).text.toString()
                    ).enqueue(object : Callback<BaseResponse> {
                        // Transport failures only hide the progress bar and hand the error to
                        // CommonUtil.handleException. The screen stays open with the typed values
                        // for another try.
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            hideMyProgressBar()
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                        }

                        override fun onResponse(
                            call: Call<BaseResponse>,
                            response: Response<BaseResponse>
                        ) {
                            hideMyProgressBar()
                            if (response.isSuccessful) {
                                // On success, msg is shown as a toast and finish closes the
                                // screen. On a false isValue, msg is shown in red; it is forced
                                // non-null there but not for the toast.
                                if (response.body()!!.isValue) {
                                    CommonUtil.makeToast(mContext, response.body()!!.msg)
                                    finish()
                                } else {
                                    CommonUtil.showSnackBar(
                                        mContext,
                                        findViewById<LinearLayout>(R.id.mView),
                                        response.body()!!.msg!!,
                                        R.color.colorRed
                                    )
                                }
                            } else {
                                // A non-2xx reply shows the generic connection_error text, not any
                                // server message.
                                CommonUtil.showSnackBar(
                                    mContext,
                                    findViewById<LinearLayout>(R.id.mView),
                                    getString(R.string.connection_error),
                                    R.color.colorRed
                                )
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Adds the slide-down transition after the normal back handling closes the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
}
