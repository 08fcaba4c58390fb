/*
 * Shows the best-offer products in a list. initializeComponents sets the title and back arrow
 * inside the included header view, then starts one offerItems request. Its callback either fills
 * rvAllBestOffers with a ProductAdapter or shows a snackbar on the mView root. Going back, by the
 * arrow or the system key, runs onBackPressed, which adds the slide-down animation.
 */
package com.brareto.wellmarket.ui.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BestOffersResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.ProductAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BestOfferProductsActivity : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_best_offer_products
    }

    override fun isRecycle() = false

    override fun initializeComponents() {

        findViewById<View>(R.id.include).findViewById<TextView>(R.id.text_title).text = getString(R.string.best_offers)
        findViewById<View>(R.id.include).findViewById<ImageView>(R.id.image_back).setOnClickListener { onBackPressed() }

        getBestOfferProducts()

    }

    private fun getBestOfferProducts() {

        // Stays null for a guest, so the request goes out with no token; when logged in it is
        // Constant.bearer followed by the stored token.
        var bearerToken: String? = null
        if (mSharedPrefManager.loginStatus) {
            bearerToken = Constant.bearer + mSharedPrefManager.token
        }

        showMyProgressBar()
        // appLanguage and saveCityId are forced with !!, so the call throws before sending if
        // either preference is unset.
        RetroWeb.getClient.offerItems(
            bearerToken,
            mLanguagePrefManager.appLanguage!!,
            mSharedPrefManager.saveCityId!!
        ).enqueue(object : Callback<BestOffersResponse> {
            override fun onResponse(
                call: Call<BestOffersResponse>,
                response: Response<BestOffersResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // isValue is the server's own success flag inside an HTTP 2xx body. When it is
                    // false, msg is shown instead and is also forced non-null for the snackbar.
                    if (response.body()!!.isValue) {

                        findViewById<RecyclerView>(R.id.rvAllBestOffers).adapter = ProductAdapter(mContext , response.body()!!.offers)

                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            findViewById<ConstraintLayout>(R.id.mView),
                            response.body()!!.msg!!,
                            R.color.colorPrimary
                        )
                    }
                } else {
                    CommonUtil.showSnackBar(
                        mContext,
                        findViewById<ConstraintLayout>(R.id.mView),
                        getString(R.string.error_in_internet),
                        R.color.colorRed
                    )
                }
            }

            // Retrofit calls this instead of onResponse for network or conversion errors, so the
            // progress bar is hidden here as well as in onResponse.
            override fun onFailure(call: Call<BestOffersResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
        })


    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
}
