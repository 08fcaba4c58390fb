/*
 * Shows the logged-in user's wallet balance, fetched once when the screen is set up. The
 * add-balance button only shows a red "not available" snackbar. Going back runs the default back
 * handling first and then a slide-down animation.
 */
package com.brareto.wellmarket.ui.activities

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.WalletResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_wallet.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletActivity: ParentActivity() {
    override fun getLayoutResource() = R.layout.activity_wallet
    override fun isRecycle() = false

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


    override fun initializeComponents() {
        setTitle(getString(R.string.wallet))
        getWalletBalance()
        butt_addBalance.setOnClickListener {
            CommonUtil.showSnackBar(mContext,mView,getString(R.string.not_available),
                R.color.colorRed)
        }
    }

    private fun getWalletBalance() {
        showMyProgressBar()
        // The request sends the bearer token and the stored user's id as a string. Both come from
        // mSharedPrefManager.
        RetroWeb.getClient.getWallet(Constant.bearer +  mSharedPrefManager.token
        ,mSharedPrefManager.userData.id.toString()).enqueue(object :
            Callback<WalletResponse> {
            override fun onFailure(call: Call<WalletResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<WalletResponse>, response: Response<WalletResponse>) {
                hideMyProgressBar()
                if ((response.isSuccessful)){
                    val walletResponse = response.body()!!
                    // The balance is written only when value is the string "1". For example, data
                    // 250 shows as "250 " followed by the rial text. Any other value, and any
                    // non-2xx reply, leaves the balance view as it was.
                    if (walletResponse.value == "1"){
                        current_balance.text = walletResponse.data.toString() + " " + getString(R.string.rial)
                    }

                }
            }
        })

    }
}
