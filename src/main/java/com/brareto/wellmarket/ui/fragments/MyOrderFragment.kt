/*
 * Shows the signed-in user's orders in a list fetched from the server, with pull-to-refresh. The
 * list, spinner and empty or offline layouts come from BaseFragment. Signed-out users get a login
 * prompt and no request is made. onResume fetches on every resume, and the reload flag decides
 * whether the content is hidden behind the spinner first: false before any response arrives, true
 * after one, and reset to false by a pull.
 */
package com.brareto.wellmarket.ui.fragments

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.Model.UserOrderResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.adapters.UserOrderAdapter

import kotlinx.android.synthetic.main.fragment_my_order.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyOrderFragment : BaseFragment() {
    lateinit var orderAdapter:UserOrderAdapter
    /**
     * While false, getMyOrders hides every layout and shows the spinner before the request. It
     * becomes true once any response arrives.
     */
    var reload:Boolean = false
    override fun getLayoutResource(): Int {
        return R.layout.fragment_my_order
    }

    override fun initializeComponents(view: View?) {
        /**
         *  Initialization order recycler
         */
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        // Only the signed-out case is set up here. The login prompt stays visible until a load
        // with reload still false hides it.
        if(!mSharedPrefManager!!.loginStatus){
            rvRecycle!!.visibility = View.GONE
            CommonUtil.showSnackBar(mContext!!,view!!.mView,getString(R.string.register_first), R.color.colorRed)
            view.layoutLogin.visibility = View.VISIBLE
            view.butt_login.setOnClickListener {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        /**
         *  Swipe Refresh
         */
        swipeRefresh!!.setOnRefreshListener {
            if(mSharedPrefManager!!.loginStatus){
                // Resetting the flag makes a pull hide the content and show the spinner, just like
                // the first load.
                reload = false
                getMyOrders()
            }else{
                swipeRefresh!!.isRefreshing = false
            }
        }
    }

    override fun isRecycle(): Boolean {
        return true
    }

    /**
     * This also runs when the user comes back from the login screen, so orders load as soon as the
     * login status turns true.
     */
    override fun onResume() {
        super.onResume()
        if(mSharedPrefManager!!.loginStatus){
            getMyOrders()
        }
    }

    private fun getMyOrders() {
        // The login check is repeated here, so the method does nothing for a signed-out user
        // whichever caller runs it.
        if(mSharedPrefManager!!.loginStatus){
            if(CommonUtil.isNetworkAvailable(mContext!!)){
                // For example, the first resume has reload false, so the spinner shows and the
                // list is hidden. The response sets reload to true, so a later resume refetches
                // while the old list stays on screen with no spinner.
                if(!reload) {
                    swipeRefresh!!.isRefreshing = true
                    view!!.layoutLogin.visibility = View.GONE
                    layNoItem!!.visibility = View.GONE
                    layNoInternet!!.visibility = View.GONE
                    rvRecycle!!.visibility = View.GONE
                }
                // The stored token gets the bearer prefix, and the saved app language is sent
                // along with it.
                RetroWeb.getClient.userOrders(Constant.bearer + mSharedPrefManager!!.token, mLanguagePrefManager!!.appLanguage!!)
                    .enqueue(object : Callback<UserOrderResponse>{
                        override fun onFailure(call: Call<UserOrderResponse>, t: Throwable) {
                            // A failed call leaves reload unchanged, so the next call hides the
                            // content again if no response has arrived yet.
                            swipeRefresh!!.isRefreshing = false
                            CommonUtil.handleException(mContext!!,t)
                            t.printStackTrace()
                        }

                        override fun onResponse(call: Call<UserOrderResponse>, response: Response<UserOrderResponse>) {
                            // The user may have left the tab while the call ran.
                            if (!isAdded) return
                            swipeRefresh!!.isRefreshing = false
                            layNoItem!!.visibility = View.GONE
                            // This is set on every response, even an unsuccessful one, so later
                            // resumes never show the spinner again until a pull resets the flag.
                            reload = true
                            if(response.isSuccessful){
                                // A false isValue means the server refused the request, and its
                                // own message is shown to the user.
                                if(response.body()!!.isValue){
                                    if(response.body()!!.data.isNotEmpty()){
                                        rvRecycle!!.visibility = View.VISIBLE
                                        // A new adapter is built on every response, replacing the
                                        // whole list instead of updating it in place.
                                        orderAdapter = UserOrderAdapter(mContext!!,response.body()!!.data)
                                        rvRecycle!!.adapter = orderAdapter
                                    }else{
                                        rvRecycle!!.visibility = View.GONE
                                        layNoItem!!.visibility = View.VISIBLE
                                        // An empty order list reuses the shared no-content layout
                                        // with the no-orders text.
                                        tvNoContent!!.text = getString(R.string.no_orders)
                                    }
                                } else CommonUtil.showSnackBar(mContext!!, view!!.mView, response.body()!!.msg!!, R.color.colorRed)
                            } else CommonUtil.showSnackBar(mContext!!, view!!.mView, getString(R.string.connection_error), R.color.colorRed)
                        }
                    })
            }else{
                // Offline, no request is made: a pull's spinner is stopped and the no-internet
                // layout is shown.
                swipeRefresh!!.isRefreshing = false
                layNoInternet!!.visibility = View.VISIBLE
            }
        }
    }
}
