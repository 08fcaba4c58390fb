/*
 * Shows the logged-in user's notifications in a list, fetched when the fragment resumes and on
 * swipe-to-refresh. When the user is logged out, a snackbar and a login panel appear instead, and
 * a refresh only stops the spinner. The reload flag decides whether a fetch first clears the
 * screen. It starts false and turns true after the first valid response, so later resume fetches
 * keep the current list on screen. Swipe refresh resets it to false, so it clears the screen
 * again.
 */
package com.brareto.wellmarket.ui.fragments

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.Model.NotificationResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.adapters.NotificationAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsFragment : BaseFragment() {
   /**
    * Replaced with a new adapter on every non-empty valid response, not updated in place.
    */
   lateinit var notificationAdapter: NotificationAdapter
   /**
    * False means the next fetch hides every content view and shows the spinner. A valid response
    * sets it true.
    */
   var reload = false

    override fun initializeComponents(view: View?) {
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext!!)
        // Login is checked only when the view is set up. After login succeeds, onResume fetches,
        // and the first fetch hides this login panel because reload is still false.
        if (!mSharedPrefManager!!.loginStatus){
            rvRecycle!!.visibility= View.GONE
            CommonUtil.showSnackBar(mContext!!,view!!.findViewById<FrameLayout>(R.id.mView),getString(R.string.register_first),R.color.colorRed )
            view.findViewById<RelativeLayout>(R.id.layoutLogin).visibility= View.VISIBLE
            view.findViewById<Button>(R.id.butt_login).setOnClickListener {
                startActivity(Intent(mContext,LoginActivity::class.java))
            }
        }
        swipeRefresh!!.setOnRefreshListener {
            if (mSharedPrefManager!!.loginStatus){
                reload = false
                getNotifications()
            }else{
                // No request is made while logged out, so the spinner has to be stopped here.
                swipeRefresh!!.isRefreshing = false
            }

        }
    }

    /**
     * Runs on every resume, including the first one after setup, so the list is fetched again each
     * time the fragment becomes visible.
     */
    override fun onResume() {
        super.onResume()
        if (mSharedPrefManager!!.loginStatus){
            getNotifications()
        }
    }

     private fun getNotifications() {
         if (CommonUtil.isNetworkAvailable(mContext!!)){

        // When the flag is false, every view except the spinner is hidden until the response
        // arrives. When it is true, the old list stays visible during the fetch.
        if (!reload){
            swipeRefresh!!.isRefreshing = true
            view!!.findViewById<RelativeLayout>(R.id.layoutLogin).visibility = View.GONE
            layNoItem!!.visibility = View.GONE
            layNoInternet!!.visibility = View.GONE
            rvRecycle!!.visibility = View.GONE
        }

         // The stored token is sent with the Constant.bearer prefix, together with the app
         // language and the saved user's id.
         RetroWeb.getClient.allNotifications(Constant.bearer + mSharedPrefManager!!.token , mLanguagePrefManager!!.appLanguage!!, mSharedPrefManager!!.userData.id)
            .enqueue(object : Callback<NotificationResponse> {
                // A failure leaves the views as they were. On a first load they all stay hidden.
                override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                }
                override fun onResponse(
                    call: Call<NotificationResponse>,
                    response: Response<NotificationResponse>
                ) {
                    swipeRefresh!!.isRefreshing = false
                    layNoItem!!.visibility = View.GONE
                    layNoInternet!!.visibility = View.GONE
                    // If the HTTP status is not successful, or the body's isValue is false, only
                    // the no-item and no-internet layouts are hidden and the list is left
                    // unchanged.
                    if (response.isSuccessful) {
                        when {
                            response.body()!!.isValue -> {
                                reload = true
                                if (response.body()!!.data.isEmpty()) {
                                    rvRecycle!!.visibility = View.GONE
                                    layNoItem!!.visibility = View.VISIBLE
                                } else {
                                    layNoItem!!.visibility = View.GONE
                                    rvRecycle!!.visibility = View.VISIBLE
                                    notificationAdapter = NotificationAdapter(
                                        mContext!!,
                                        response.body()!!.data
                                    )
                                    rvRecycle!!.adapter = notificationAdapter
                                }
                            }

                        }

                    }
                }
            })
         } else {
             // While offline, no request is sent. The no-internet layout is shown on top of
             // whatever is already visible.
             swipeRefresh!!.isRefreshing = false
             layNoInternet!!.visibility = View.VISIBLE
         }

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_notifications
    }

    override fun isRecycle(): Boolean {
        return true
    }
}
