/*
 * Lists the user's bills in a pull-to-refresh list. initializeComponents sets up the list layout,
 * loads once, and makes each swipe reload through getAllBills. Before each request getAllBills
 * hides the list and both empty-state views, so at most one of them shows after the reply. An
 * empty data list shows layNoItem, a non-empty one gets a fresh AllBillsAdapter, and no network
 * shows layNoInternet. The request carries the stored token after Constant.bearer, plus the app
 * language.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.FinishedOrderResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.AllBillsAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllBillsActivity : ParentActivity() {


    override fun initializeComponents() {
        setTitle(getString(R.string.bills))
        // rvRecycle, swipeRefresh, layNoItem and layNoInternet are used with !!, so they must
        // already be non-null when initializeComponents runs.
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getAllBills()
        swipeRefresh!!.setOnRefreshListener { getAllBills() }
    }

    /**
     * The refresh spinner serves as the loading indicator for both the first load and later pulls.
     * For example, a valid reply with zero bills ends with only layNoItem visible, while three
     * bills end with only the list visible, backed by an adapter over those three.
     */
    private fun getAllBills() {
        if (CommonUtil.isNetworkAvailable(mContext)) {
            swipeRefresh!!.isRefreshing = true
            rvRecycle!!.visibility = View.GONE
            layNoItem!!.visibility = View.GONE
            layNoInternet!!.visibility = View.GONE

            RetroWeb.getClient.userBills(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
                .enqueue(object : Callback<FinishedOrderResponse> {
                    // After a failure the list and both empty views stay hidden as set above, so
                    // nothing but what handleException does is shown.
                    override fun onFailure(call: Call<FinishedOrderResponse>, t: Throwable) {
                        swipeRefresh!!.isRefreshing = false
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<FinishedOrderResponse>,
                        response: Response<FinishedOrderResponse>
                    ) {
                        swipeRefresh!!.isRefreshing = false
                        // An unsuccessful reply or isValue false also leaves the list and both
                        // empty views hidden, with no message.
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                if (response.body()!!.data.isEmpty()) {
                                    layNoItem!!.visibility = View.VISIBLE
                                } else {
                                    rvRecycle!!.visibility = View.VISIBLE
                                    // A new adapter is set on each load, so a refresh replaces the
                                    // old rows rather than adding to them.
                                    rvRecycle!!.adapter =
                                        AllBillsAdapter(mContext, response.body()!!.data)
                                }

                            }
                        }
                    }
                })
        } else {
            // Without a network no request is sent, and a pull's spinner is stopped.
            swipeRefresh!!.isRefreshing = false
            layNoInternet!!.visibility = View.VISIBLE
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_all_bills
    }

    override fun isRecycle(): Boolean {
        return true
    }

}
