/*
 * Shows the user's saved addresses in a pull-to-refresh list and starts the map screen for adding
 * a new one. getAddresses runs once at start and again on every swipe; it turns on the refresh
 * indicator, hides the empty-state view, then either fills the list with a new adapter or shows
 * the empty view. Adding an address first checks that location is enabled; otherwise a settings
 * request is shown, and onActivityResult opens the map when a request-code-100 result comes back
 * OK.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.AddressResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.PermissionUtils
import com.brareto.wellmarket.ui.adapters.AddressAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_addresses.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressesActivity : ParentActivity() {

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)

    }

    override fun initializeComponents() {
        title = getString(R.string.addresses)

        // The layout manager is set before the first load so the adapter can lay out its rows when
        // it arrives.
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getAddresses()

        swipeRefresh!!.setOnRefreshListener {
            getAddresses()
        }

        butt_addAddress.setOnClickListener {
            // The map screen is opened only when location is on; the "from" value "addToProfile"
            // is the same one passed in onActivityResult.
            if (PermissionUtils.isLocationEnabled(mContext)) {
                val intent = Intent(mContext, MapAddAddressActivity::class.java)
                intent.putExtra("from", "addToProfile")
                startActivity(intent)
                MyAnimations.animateSplit(mContext)
            } else {
                PermissionUtils.displayLocationSettingsRequest(mContext, mActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored. On RESULT_OK the map opens with the same "from" extra
        // as the button path.
        if (requestCode == 100 && data != null)
            // The when has no else branch, so result codes other than OK and CANCELED do nothing.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    startActivity(Intent(mContext, MapAddAddressActivity::class.java).putExtra("from", "addToProfile"))
                    MyAnimations.animateSplit(mContext)
                }
                Activity.RESULT_CANCELED -> CommonUtil.showSnackBar(
                    mContext, mView,
                    getString(R.string.must_accept), R.color.colorRed
                )
            }

    }

    private fun getAddresses() {
        // The indicator is switched on for the first load as well as for swipes; both callbacks
        // switch it off.
        swipeRefresh!!.isRefreshing = true
        layNoItem!!.visibility = View.GONE

        RetroWeb.getClient.getAllAddresses(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        ).enqueue(object : Callback<AddressResponse> {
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
                // After a failure the list keeps whatever it showed before, and the empty view
                // stays in its last state.
                swipeRefresh!!.isRefreshing = false
                // The empty view is hidden again here and shown only for a valid, empty list; an
                // unsuccessful response or isValue false leaves it hidden.
                layNoItem!!.visibility = View.GONE
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        if (response.body()!!.data.isNotEmpty()) {
                            // A new adapter replaces the old one on each load, so a refresh
                            // rebuilds the list from the latest response.
                            rvRecycle!!.adapter =
                                AddressAdapter(
                                    mContext,
                                    response.body()!!.data,
                                    R.layout.rv_card_address
                                )
                        } else {
                            layNoItem!!.visibility =
                                View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_addresses
    }

    override fun isRecycle(): Boolean = true

}
