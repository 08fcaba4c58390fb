/*
 * Lists offers for the saved city and the app language, loading once during view setup and again
 * on each swipe refresh. Each load turns on the spinner and hides the empty layout. The callback
 * then stops the spinner and either installs a new OffersAdapter or clears the list and shows a
 * no-offers message. There is no connectivity check, so offline failures go through
 * CommonUtil.handleException.
 */
package com.brareto.wellmarket.ui.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.Model.OffersResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.ui.adapters.OffersAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffersFragment : BaseFragment() {
    override fun initializeComponents(view: View?) {

        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getAllOffers()
        swipeRefresh!!.setOnRefreshListener {
            getAllOffers()
        }

    }
    /**
     * saveCityId is force-unwrapped, so loading throws if no city has been saved.
     */
    private fun getAllOffers(){
        swipeRefresh?.isRefreshing = true
        layNoItem?.visibility = View.GONE
        RetroWeb.getClient.offers(mLanguagePrefManager!!.appLanguage!!,mSharedPrefManager!!.saveCityId!!)
            .enqueue(object : Callback<OffersResponse> {
                override fun onFailure(call: Call<OffersResponse>, t: Throwable) {
                    swipeRefresh?.isRefreshing = false
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<OffersResponse>,
                    response: Response<OffersResponse>
                ) {
                    swipeRefresh?.isRefreshing = false
                    // An unsuccessful status or a false isValue leaves the previous list and the
                    // empty layout as they were.
                    if (response.isSuccessful){
                        // Skip UI updates once the fragment is detached
                        if (response.body()!!.isValue && context != null){
                            if (response.body()!!.data.isNotEmpty()){
                                rvRecycle?.apply {
                                    // The card layout id is passed in, and the adapter presumably
                                    // uses it to inflate each offer row.
                                    adapter = OffersAdapter(context = mContext!!,data = response.body()!!.data,R.layout.rv_card_offers)
                                }
                            }else{
                                // The adapter is cleared so that offers from an earlier load do
                                // not stay visible behind the empty message.
                                rvRecycle?.adapter = null
                                layNoItem?.visibility = View.VISIBLE
                                tvNoContent?.text = getString(R.string.no_offers)

                            }
                        }
                    }
                }
            })
    }
    override fun getLayoutResource(): Int {
        return R.layout.fragment_offers
    }

    override fun isRecycle(): Boolean {
        return true
    }
}
