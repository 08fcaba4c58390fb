/*
 * Settings screen where the user changes the app language, picks a city, toggles four notification
 * flags, and opens the password, terms and policy screens. initializeComponents fills the labels
 * from the preference managers, wires every click handler through iconsActions, and then calls
 * checkNotificationStatus to load the logged-in user's saved city and flags from the server. Each
 * server call shows the progress bar before it is enqueued and hides it in both callbacks. Login
 * status splits most flows: logged-in users go through the server, while guests only update local
 * preferences. The cityChanged flag, set after a city is saved, decides whether leaving the screen
 * restarts MainActivity or simply goes back.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.ChangeLangResponse
import com.brareto.wellmarket.Model.CityModel
import com.brareto.wellmarket.Model.CityResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.ChangePasswordActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.SplashActivity
import com.brareto.wellmarket.ui.adapters.SpinnerRecyclerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_setting.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingActivity : ParentActivity() {

    /**
     * Set to true only after a city is saved, either locally for a guest in citiesDialog or after
     * the server accepts it in changeCity. Nothing here sets it back to false, so once set, every
     * exit from this screen restarts MainActivity.
     */
    var cityChanged: Boolean = false

    /**
     * After a city change, a new MainActivity is started and finishAffinity closes this task's
     * activities, so the previous main screen is not returned to. Otherwise the normal back
     * behaviour applies. The slide-down animation runs on both paths.
     */
    override fun onBackPressed() {
        if (cityChanged) {
            startActivity(Intent(mContext, MainActivity::class.java))
            finishAffinity()
        } else
            super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_setting
    }

    override fun initializeComponents() {
        this.title = getString(R.string.settings)
        // The back image repeats the onBackPressed branching. On the else path it calls
        // onBackPressed, which requests the slide-down animation itself before this handler
        // requests it again.
        image_back.setOnClickListener {
            if (cityChanged) {
                startActivity(Intent(mContext, MainActivity::class.java))
                finishAffinity()
            } else
                onBackPressed()
            MyAnimations.animateSlideDown(mContext)
        }

        // Only the code "ar" shows the Arabic label. Any other stored value, including null, shows
        // English.
        if (mLanguagePrefManager.appLanguage == "ar")
            txt_changeLang.setText(getString(R.string.arabic))
        else
            txt_changeLang.setText(getString(R.string.english))
        // The notification section is made visible only for logged-in users. For guests it keeps
        // whatever visibility the layout gives it.
        if (mSharedPrefManager.loginStatus)
            layout_notifications.visibility = View.VISIBLE
        // This is only the locally saved name. checkNotificationStatus may replace it with the
        // server's value when that value is not empty.
        txt_changeCity.text = mSharedPrefManager.saveCityName

        iconsActions()
        checkNotificationStatus()
    }

    private fun iconsActions() {
        txt_changePassword.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
            MyAnimations.animateSlideUp(mContext)
        }
        txt_changeCity.setOnClickListener {
            getCities()

        }
        // CompoundButton toggles its checked state before click listeners run, so the switch
        // already shows the new state here. The request carries only the type key, not the new
        // state.
        notification_switch.setOnClickListener {
            notificationStatus(notification_switch, "notify")

        }

        notificationOffer_switch.setOnClickListener {
            notificationStatus(notificationOffer_switch, "notify_offers")

        }

        notificationOrders_switch.setOnClickListener {
            notificationStatus(notificationOrders_switch, "notify_orders")

        }

        notificationFollow_switch.setOnClickListener {
            notificationStatus(notificationFollow_switch, "notify_followed_sellers")

        }



        txt_terms.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))

            MyAnimations.animateSlideUp(mContext)
        }
        txt_policy.setOnClickListener {
            startActivity(Intent(this, PolicyActivity::class.java))
            MyAnimations.animateSlideUp(mContext)
        }
        // Both choices pass the sheet along, so changeLang can cancel it once the language is
        // applied. The two ids must exist in the sheet layout, or the !! throws.
        txt_changeLang.setOnClickListener {
            val dialog = BottomSheetDialog(mContext)
            dialog.setContentView(R.layout.bottom_sheet_lang)
            dialog.setCancelable(true)
            dialog.show()
            dialog.findViewById<TextView>(R.id.txt_arabic)!!.setOnClickListener {
                changeLang("ar", dialog)
            }
            dialog.findViewById<TextView>(R.id.txt_english)!!.setOnClickListener {
                changeLang("en", dialog)
            }
        }
    }


    /**
     * With no network, a red snackbar is shown and nothing is requested. Otherwise the cities are
     * fetched in the current app language. A valid body opens citiesDialog, an invalid one toasts
     * the server message, and an unsuccessful HTTP response only hides the progress bar.
     */
    private fun getCities() {
      if (CommonUtil.isNetworkAvailable(mContext)) {
          showMyProgressBar()
          RetroWeb.getClient.getCities(mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<CityResponse> {
              override fun onFailure(call: Call<CityResponse>, t: Throwable) {
                  Log.e("<<<error", "from cities")
                  hideMyProgressBar()
                  CommonUtil.handleException(mContext, t)
                  t.printStackTrace()
              }

              override fun onResponse(
                  call: Call<CityResponse>,
                  response: Response<CityResponse>
              ) {
                  hideMyProgressBar()
                  if (response.isSuccessful) {
                      if (response.body()!!.isValue) {
                          citiesDialog(getString(R.string.choose_city), response.body()!!.data)

                      } else
                          CommonUtil.makeToast(mContext, response.body()!!.msg)
                  }
              }

          })

      } else {
          CommonUtil.showSnackBar(
              mContext,
              mView,
              getString(R.string.error_in_internet),
              R.color.colorRed
          )
      }



    }

    /**
     * The dialog is not cancelable, so only the confirm button and the close image dismiss it. The
     * confirm handler finds the choice solely through the selected flag on each CityModel in the
     * list it was given.
     */
    fun citiesDialog(title: String, list: ArrayList<CityModel>) {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // The transparent window background keeps the rounded card from sitting inside the default
        // dialog frame.
        if (dialog.getWindow() != null)
            dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_spinner)
        val card = dialog.findViewById<CardView>(R.id.card)
        val text_title = dialog.findViewById<TextView>(R.id.text_title)
        val img_close = dialog.findViewById<ImageView>(R.id.image_close)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler)
        val text_no_items = dialog.findViewById<TextView>(R.id.text_no_items)
        val btn_confirm = dialog.findViewById<Button>(R.id.btn_confirm)


        card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog))

        text_title.text = title
        // An empty list shows the no-data text and leaves the recycler without an adapter. Confirm
        // then finds nothing selected and just closes the dialog.
        if (list.isEmpty()) {
            text_no_items.text = this.getString(R.string.no_data)
            text_no_items.visibility = View.VISIBLE
        } else {
            text_no_items.visibility = View.GONE
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = SpinnerRecyclerAdapter(this, list)
        }

        btn_confirm.setOnClickListener {
            card.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anim_close_dialog
                )
            )
            // Every item whose selected flag is true is handled, not just the first. Suppose items
            // 2 and 5 are both selected: a logged-in user sends two changeCity requests, while a
            // guest ends up with item 5's name and id saved.
            val size = list.size
            for (i in 0 until size) {

                if (list[i].selected) {
                    if (mSharedPrefManager.loginStatus)
                    // Logged-in users go to the server and need a non-null id. Guests store the
                    // name and id directly and mark cityChanged without any request.
                    changeCity(dialog,list[i].id!!)
                    else {
                        txt_changeCity.text = list[i].name.toString()
                        mSharedPrefManager.saveCityName = list[i].name.toString()
                        mSharedPrefManager.saveCityId = list[i].id
                        CommonUtil.showSnackBar(mContext,mView,getString(R.string.edit_saved), R.color.colorGreen)
                        cityChanged = true
                    }


                }
            }

            // Dismissal waits 300 ms so the close animation can play. This applies whether or not
            // a city was chosen.
            Handler().postDelayed({ dialog.dismiss() }, 300)
        }
        img_close.setOnClickListener {
            card.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anim_close_dialog
                )
            )
            // Same 300 ms delay as confirm, letting the close animation finish before the dialog
            // goes away.
            Handler().postDelayed({ dialog.dismiss() }, 300)
        }
        dialog.show()

    }

    /**
     * The request sends the bearer token, the app language and the chosen id. Only a valid body
     * cancels the dialog and sets cityChanged. An invalid body shows the server message in red,
     * and an unsuccessful HTTP response shows the generic connection error.
     */
    private fun changeCity(dialog: Dialog,cityId:Int) {
        showMyProgressBar()
        RetroWeb.getClient.changeCity(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,cityId)
            .enqueue(object : Callback<SignUpResponse> {
                override fun onResponse(
                    call: Call<SignUpResponse>,
                    response: Response<SignUpResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            dialog.cancel()
                            // The label and both preferences take the city name and id returned by
                            // the server, not the values from the list item that was tapped.
                            txt_changeCity.text = response.body()!!.data.cityName
                            mSharedPrefManager.saveCityName = response.body()!!.data.cityName
                            mSharedPrefManager.saveCityId = response.body()!!.data.cityId
                            Log.e("CIty_ID",response.body()!!.data.cityName)
                            CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!, R.color.colorGreen)

                            cityChanged = true
                        } else
                            CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!, R.color.colorRed)

                    } else
                        CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error), R.color.colorRed)
                }

                override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }
            })
    }

    /**
     * Logged-in users must get value "1" back before anything changes. Any other value, or a
     * failed response, leaves the language unchanged and the sheet open. Guests switch at once
     * with no request and restart from SplashActivity rather than MainActivity. In both cases
     * finishAffinity clears the task, so the screens are recreated.
     */
    private fun changeLang(lang: String, bottomSheetDialog: BottomSheetDialog) {
        if (mSharedPrefManager.loginStatus) {
            showMyProgressBar()
            RetroWeb.getClient.changeLang(Constant.bearer + mSharedPrefManager.token, lang)
                .enqueue(object : Callback<ChangeLangResponse> {
                    override fun onFailure(call: Call<ChangeLangResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<ChangeLangResponse>,
                        response: Response<ChangeLangResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.value == "1") {
                                mLanguagePrefManager.appLanguage = lang
                                // The locale configuration is applied from the value just saved,
                                // before the activities are recreated.
                                CommonUtil.setConfig(mLanguagePrefManager.appLanguage, mContext)
                                bottomSheetDialog.cancel()
                                startActivity(Intent(mContext, MainActivity::class.java))
                                finishAffinity()

                            }
                        }
                    }
                })
        } else {
            mLanguagePrefManager.appLanguage = lang
            CommonUtil.setConfig(mLanguagePrefManager.appLanguage, this)
            bottomSheetDialog.cancel()
            startActivity(Intent(this, SplashActivity::class.java))
            finishAffinity()

        }
    }

    /**
     * Runs only for logged-in users and brings the screen in line with the server's stored
     * settings. Guests keep the label from preferences and the switches as the layout sets them.
     */
    private fun checkNotificationStatus() {
    if (mSharedPrefManager.loginStatus){
        showMyProgressBar()
        RetroWeb.getClient.checkUser(Constant.bearer+mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<SignUpResponse>{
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
                           val data = response.body()!!.data
                            // An empty cityName from the server keeps the locally saved label
                            // instead of blanking it.
                            if (data.cityName != "")
                            txt_changeCity.text=data.cityName
                            // Each flag can only turn its switch on, never off. For example,
                            // notify=1 with notifyOffers=0 checks the first switch and leaves the
                            // offers switch in its layout default.
                            if (data.notify ==1)
                                notification_switch.isChecked =true
                            if (data.notifyOffers ==1)
                                notificationOffer_switch.isChecked =true
                             if (data.notifyOrders ==1)
                                 notificationOrders_switch.isChecked =true
                             if (data.notifyFollowedSellers ==1)
                                 notificationFollow_switch.isChecked =true


                        }else
                            CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!, R.color.colorRed)

                    }else
                        CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error), R.color.colorRed)
                }
            })
    }
    }

    /**
     * The type key names which flag the server should change. The switch passed in is the one that
     * was clicked, so a rejected or failed call leaves it showing the toggled state.
     */
    private fun notificationStatus(switchCompat:CompoundButton,type:String) {
        showMyProgressBar()
        RetroWeb.getClient.controlNotification(Constant.bearer+mSharedPrefManager.token, type)
            .enqueue(object : Callback<BaseResponse>{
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
                        if (response.body()!!.isValue )
                        {
                            CommonUtil.showSnackBar(mContext, mView, getString(R.string.edit_saved), R.color.colorGreen)
                            // Assigning the switch its own value keeps the state produced by the
                            // click. The server's acceptance is confirmed only through the
                            // snackbar.
                            switchCompat.isChecked = switchCompat.isChecked


                        }else
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )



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

    /**
     * Reports false from the isRecycle override that ParentActivity declares.
     */
    override fun isRecycle(): Boolean {
        return false    }
}
