/*
 * Shows the user's purchases in a pull-to-refresh list fetched from a remote service using the
 * saved token and app language. ParentActivity supplies the layout and the shared views rvRecycle,
 * swipeRefresh, layNoItem and layNoInternet. initializeComponents wires the list and the pull
 * gesture. Each resume and each pull calls myPurchases, which either fills the list, shows the
 * empty panel, or shows a snackbar. The reload flag carries over between calls.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.MyPurchasesResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.MyPurchasesAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReturnPurchasesActivity : ParentActivity() {

    override fun getLayoutResource() = R.layout.activity_return_purchases

    override fun isRecycle() = true

    // Set after the first response; later loads skip the initial refresh indicator
    var reload = false
    override fun initializeComponents() {
        setTitle(getString(R.string.return_purchases))

        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)

        swipeRefresh!!.setOnRefreshListener{
            myPurchases()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the list is fetched again each time, not only
        // when the activity is created.
        myPurchases()
    }
    private fun myPurchases() {
        if (CommonUtil.isNetworkAvailable(mContext)){
            if (!reload)
                swipeRefresh!!.isRefreshing = true
            // Both panels are hidden before the request so an earlier empty or offline state does
            // not stay over fresh results.
            layNoItem!!.visibility = View.GONE
            layNoInternet!!.visibility = View.GONE
            RetroWeb.getClient.getMyPurchases(Constant.bearer + mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<MyPurchasesResponse> {
                override fun onFailure(call: Call<MyPurchasesResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<MyPurchasesResponse>, response: Response<MyPurchasesResponse>) {
                    swipeRefresh!!.isRefreshing = false
                    // Set on any HTTP response, even an error, while onFailure leaves it
                    // unchanged.
                    reload = true
                    if (response.isSuccessful){
                        // A false isValue is a refusal from the server, and its msg is shown
                        // instead of changing the list.
                        if (response.body()!!.isValue){
                            if (response.body()!!.data.isNotEmpty())
                                rvRecycle!!.adapter = MyPurchasesAdapter(mContext, response.body()!!.data)
                            else{
                                // Clearing the adapter removes rows left from an earlier load
                                // before the empty panel appears.
                                rvRecycle!!.adapter = null
                                layNoItem!!.visibility = View.VISIBLE
                            }
                        }else{
                            CommonUtil.showSnackBar(mContext, findViewById<LinearLayout>(R.id.mView), response.body()!!.msg!!, R.color.colorRed)
                        }
                    }else{
                        // A non-success HTTP status gets a generic connection message rather than
                        // any server text.
                        CommonUtil.showSnackBar(mContext, findViewById<LinearLayout>(R.id.mView), getString(R.string.connection_error), R.color.colorRed)
                    }


                }

            })
        }else{
            // Offline, no request is made and a pull's spinner is stopped.
            swipeRefresh!!.isRefreshing = false
            layNoInternet!!.visibility = View.VISIBLE
        }
    }



    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
}
