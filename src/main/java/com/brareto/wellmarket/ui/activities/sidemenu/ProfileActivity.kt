/*
 * Shows the signed-in user's profile and lets them edit it. Loading is a chain of requests: the
 * profile call fills the avatar, name, email and phone, then starts the address request, and a
 * successful address response starts the payment-method request. allowEditMyProfile switches
 * between view mode and edit mode by showing or hiding the pencil icons and the save button.
 * Saving sends the name and email, plus an avatar part when an image was picked; a successful
 * response refreshes the view and leaves edit mode. Every request sends Constant.bearer followed
 * by the token from mSharedPrefManager.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.AddressResponse
import com.brareto.wellmarket.Model.CreditCardsModel
import com.brareto.wellmarket.Model.CreditCardsResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.brareto.wellmarket.ui.activities.AddressesActivity
import com.brareto.wellmarket.ui.activities.ForgetPasswordActivity
import com.brareto.wellmarket.ui.activities.PaymentWaysActivity
import com.brareto.wellmarket.ui.adapters.AddressProfileAdapter
import com.brareto.wellmarket.ui.adapters.CreditCardProfileAdapter
import com.bumptech.glide.Glide

import gun0912.tedimagepicker.builder.TedImagePicker

import java.io.File

import kotlinx.android.synthetic.main.activity_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.squareup.picasso.Picasso

class ProfileActivity : ParentActivity() {
    /**
     * Path of the image chosen in the picker. While it is empty, updateProfileData sends the plain
     * update; once it is set, updateProfileData takes the multipart avatar branch.
     */
    var realProfileImagePath=""
    /**
     * These two are built only in the avatar branch of updateProfileData, just before the upload
     * call, and stay on the activity afterwards.
     */
    private var requestBody: RequestBody? = null
    private var imagePart: MultipartBody.Part? = null
    // set to 1 once the user opened the addresses / payment screens, so the lists reload on resume
    private var editAdd=0
    /**
     * Nothing in this class sets either flag back to 0, so once a flag is set, every later
     * onResume reloads that list.
     */
    private var editPay=0

    /**
     * Runs the default back navigation first, then plays a slide-down transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    /**
     * Fills only the phone field, from the "newPhone" extra of an intent delivered to this running
     * instance; the name, email and avatar are left as they are.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        txt_userPhone.setText(intent!!.getStringExtra("newPhone"))
    }

    /**
     * With editAdd set, getAddresses runs, and its success path also calls getCredit. If editPay
     * is set as well, getCredit runs a second time. For example, both flags at 1 give one address
     * request and two card requests.
     */
    override fun onResume() {
        super.onResume()
        if (editAdd==1){
            getAddresses()
        }
        if (editPay==1){
            getCredit()
        }
    }
    override fun getLayoutResource() = R.layout.activity_profile

    /**
     * The profile is fetched once, here. The edit button only turns on edit mode; the save button
     * runs updateProfileData, which turns edit mode off again on a successful HTTP response.
     */
    override fun initializeComponents() {
        setTitle(getString(R.string.profile))
        getProfileData()
        butt_edit.setOnClickListener { allowEditMyProfile(true) }
        butt_saveEdit.setOnClickListener { updateProfileData() }

    }

    /**
     * With true, it hides the edit button and shows the pencil icons and the save button; with
     * false, it does the reverse. In each case the animation starts right after the visibility
     * change.
     */
    private fun allowEditMyProfile(enableEdit: Boolean) {
        if (enableEdit) {
            butt_edit.setVisibility(View.GONE)
            butt_edit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))

            edit_name.setVisibility(View.VISIBLE)
            edit_name.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            // The name and email fields stay disabled until their own pencil is clicked; entering
            // edit mode does not make them editable by itself.
            edit_name.setOnClickListener { txt_userName.setEnabled(true) }

            edit_mail.setVisibility(View.VISIBLE)
            edit_mail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_mail.setOnClickListener { txt_userMail.setEnabled(true) }

            edit_phone.setVisibility(View.VISIBLE)
            edit_phone.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            // The phone is never edited in place. Its pencil opens ForgetPasswordActivity, and the
            // field is set again only through onNewIntent.
            edit_phone.setOnClickListener {
                startActivity(Intent(mContext, ForgetPasswordActivity::class.java))
                MyAnimations.animateSwipeLeft(mContext)
            }
            // Unlike the other icons, the image pencil shows and hides without an animation.
            edit_image.setVisibility(View.VISIBLE)
            edit_image.setOnClickListener {
                TedImagePicker.with(this)
                        .title(getString(R.string.personal_image))
                        .backButton(R.drawable.cancel)
                        .buttonBackground(R.drawable.btn_primary_10)
                        .buttonTextColor(R.color.white)
                        .buttonText(getString(R.string.select))
                        .errorListener { message -> Log.d("ted", "message: $message") }
                        .start { uri ->
                            // here is selected uri
                            realProfileImagePath = CommonUtil.getPathFromUri(this, uri)!!
                            // Picking an image only stores the path and updates the preview;
                            // nothing is uploaded until the save button is pressed.
                            Log.e("realPROFILEImagePath",realProfileImagePath)
                            // This is only a 70x70 preview. The upload later reads the full file
                            // from realProfileImagePath.
                            Picasso.get().load(uri).resize(70, 70).into(image_profile)
                        }
            }
            edit_address.setVisibility(View.VISIBLE)
            edit_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_address.setOnClickListener {
                startActivity(Intent(mContext, AddressesActivity::class.java))
                MyAnimations.animateSwipeLeft(mContext)
                // The flag is set after the other screen starts, so it takes effect in onResume
                // when the user comes back to this one.
                editAdd=1
            }

            edit_payWay.setVisibility(View.VISIBLE)
            edit_payWay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_payWay.setOnClickListener {
                startActivity(Intent(mContext, PaymentWaysActivity::class.java))
                MyAnimations.animateSwipeLeft(mContext)
                editPay=1
            }

            // The save button uses the scale animation, while the field pencils fade in.
            butt_saveEdit.setVisibility(View.VISIBLE)
            butt_saveEdit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))


        } else {
            // Leaving edit mode disables all three text fields, including the phone field, which
            // this class never enables.
            butt_saveEdit.setVisibility(View.GONE)
            butt_saveEdit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))

            edit_name.setVisibility(View.GONE)
            edit_name.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            txt_userName.setEnabled(false)

            edit_mail.setVisibility(View.GONE)
            edit_mail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            txt_userMail.setEnabled(false)

            edit_phone.setVisibility(View.GONE)
            edit_phone.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            txt_userPhone.setEnabled(false)

            edit_image.setVisibility(View.GONE)
            edit_address.setVisibility(View.GONE)
            edit_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            edit_payWay.setVisibility(View.GONE)
            edit_payWay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            butt_edit.setVisibility(View.VISIBLE)
            butt_edit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))

        }
    }
    /**
     * First step of the loading chain; it shows the progress bar, which the later steps hide as
     * well. On success it fills the fields, then starts getAddresses. On an unsuccessful HTTP
     * response it shows connection_error in red, the chain stops, and neither list is loaded.
     */
    private fun getProfileData() {
        showMyProgressBar()
        RetroWeb.getClient
            .profile(Constant.bearer+mSharedPrefManager.token)
            .enqueue(object : Callback<SignUpResponse> {
                override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // getAddresses runs even when isValue is false, because profileResponse
                        // only shows the server message in that case.
                        profileResponse(response.body()!!)
                        getAddresses()
                    } else {
                        CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                    }
                }


            })
    }

    /**
     * Chooses between two requests depending on whether an image was picked. Both send the token,
     * the app language, the name and the email; neither sends the phone field.
     */
    private fun updateProfileData() {
        if (realProfileImagePath.equals("")){
            // The request is sent only when both validation calls return false; otherwise this
            // method does nothing more.
            if (!Validation.validateEmail(txt_userMail, getString(R.string.enter_correct_email), window) && !Validation.checkPhoneLength(txt_userPhone,getString(R.string.phone_length))){
                showMyProgressBar()
                RetroWeb.getClient
                    .updateProfile(
                        Constant.bearer + mSharedPrefManager.token,
                        mLanguagePrefManager.appLanguage!!,
                        txt_userName.text.toString(),
                        txt_userMail.text.toString()
                    )
                    .enqueue(object : Callback<SignUpResponse> {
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
                                // An accepted save replaces the saved user data with the server's
                                // copy before the view is refreshed. The cached profile then
                                // matches what was stored, not what was typed.
                                if (response.body()!!.isValue) mSharedPrefManager.userData = response.body()!!.data
                                // profileResponse also runs when isValue is false. It then shows
                                // the server's message and leaves the saved user data unchanged.
                                profileResponse(response.body()!!)
                                // Edit mode ends after any successful HTTP response, even one
                                // whose isValue is false.
                                allowEditMyProfile(false)
                            } else {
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
        }else{
            // realProfileImagePath is never cleared after a successful upload, so every later save
            // from this screen uploads the same file again.
            if (!Validation.validateEmail(txt_userMail, getString(R.string.enter_correct_email), window) && !Validation.checkPhoneLength(txt_userPhone,getString(R.string.phone_length))){
                showMyProgressBar()
                val file = File(realProfileImagePath)
                requestBody = RequestBody.create(MediaType.parse("image/*"), file)
                val fileToUpload = file.name
                imagePart = MultipartBody.Part.createFormData("avatar", fileToUpload, requestBody!!)
                RetroWeb.getClient
                    .updateProfileAvatar(
                        Constant.bearer + mSharedPrefManager.token,
                        mLanguagePrefManager.appLanguage!!,
                        txt_userName.text.toString(),
                        txt_userMail.text.toString(),
                        imagePart!!
                    )
                    .enqueue(object : Callback<SignUpResponse> {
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
                                // This handles the reply the same way as the plain update:
                                // accepted data replaces the saved user data, then the view is
                                // refreshed and edit mode ends.
                                if (response.body()!!.isValue) mSharedPrefManager.userData = response.body()!!.data
                                profileResponse(response.body()!!)
                                allowEditMyProfile(false)
                            } else {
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

    /**
     * When isValue is true, it loads the avatar URL with Glide and copies the name, email and
     * phone from response.data into the fields. Otherwise it shows the server's msg in a red
     * snackbar and leaves the fields as they were.
     */
    private fun profileResponse(response: SignUpResponse) {
        if (response.isValue) {
            Glide.with(mContext).load(response.data.avatar).into(image_profile)
            txt_userName.setText(response.data.name)
            txt_userMail.setText(response.data.email)
            txt_userPhone.setText(response.data.phone)

        } else {
            CommonUtil.showSnackBar(mContext, mView, response.msg!!, R.color.colorRed)
        }
    }

    /**
     * Second step of the chain. It fills rv_addresses when isValue is true, then calls getCredit
     * after any successful HTTP response, even one whose isValue is false. A network failure ends
     * the chain here.
     */
    private fun getAddresses() {
        RetroWeb.getClient
            .getAllAddresses(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<AddressResponse> {
                override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<AddressResponse>,
                    response: Response<AddressResponse>
                ) {
                    // On an unsuccessful HTTP response nothing is shown, no error snackbar appears
                    // and getCredit is skipped.
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {

                            // Each load sets a new layout manager and a new adapter, so a reload
                            // from onResume replaces the whole list instead of adding to it.
                            rv_addresses.setLayoutManager(LinearLayoutManager(mContext))
                            rv_addresses.adapter =
                                AddressProfileAdapter(mContext, response.body()!!.data, R.layout.rv_card_address_profile)
                            rv_addresses.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_right))
                        }
                        getCredit()
                    }
                }
            })
    }

    /**
     * Last step of the chain; it is also called directly from onResume when editPay is set. It
     * fills rv_payWay only when isValue is true and does nothing on an unsuccessful HTTP response.
     */
    private fun getCredit() {
        RetroWeb.getClient
            .getAllCreditCards(Constant.bearer + mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<CreditCardsResponse> {
                override fun onFailure(call: Call<CreditCardsResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<CreditCardsResponse>,
                    response: Response<CreditCardsResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // the wallet is always listed first, before the saved cards
                            val cards = ArrayList<CreditCardsModel>()
                            // For example, if the server returns two cards, the adapter gets three
                            // rows: the wallet at index 0, then the two cards in server order.
                            // Apart from its wallet label, this row holds only empty strings, 0
                            // and false.
                            cards.add(CreditCardsModel("","",0, getString(R.string.wallet),"","",false))
                            cards.addAll(response.body()!!.data)
                            // It reuses the address row layout, rv_card_address_profile, for the
                            // payment rows.
                            rv_payWay.setLayoutManager(LinearLayoutManager(mContext))
                            rv_payWay.adapter =
                                CreditCardProfileAdapter(mContext, cards, R.layout.rv_card_address_profile)
                            rv_payWay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_right))
                        }
                    }
                }
            })
    }
    override fun isRecycle(): Boolean {
        return false
    }


}
