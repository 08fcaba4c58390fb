/*
 * Shows one product's reviews in a list and lets the user re-sort them. The product id comes from
 * the intent, and the first load is sent with a null filter. The filter icon opens a dialog whose
 * rows set the shared filter field, and its confirm button reloads the list with that field.
 * Swipe-to-refresh also reloads with the field's current value. getProductReviews is the only
 * network path, and it replaces the list adapter only on a valid response.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.ProductReviewsResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.adapters.ReviewsAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductReviewsActivity : ParentActivity() {

    /**
     * Product whose reviews are loaded; it is 0 when the launching intent has no "productId"
     * extra.
     */
    var productId:Int = 0
    /**
     * Sort key sent with reloads. It is "" until the filter icon is tapped, then one of "newest",
     * "high_rate" or "low_rate". A swipe refresh before any tap therefore sends "", not the null
     * used on the first load.
     */
    var filter:String = ""

    override fun initializeComponents() {
        productId = intent.getIntExtra("productId", 0)

        setTitle(getString(R.string.reviews))

        findViewById<ImageView>(R.id.image_filter).visibility = View.VISIBLE

        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)

        getProductReviews(productId, null)

        swipeRefresh!!.setOnRefreshListener {
            getProductReviews(productId, filter)
        }

        findViewById<ImageView>(R.id.image_filter).setOnClickListener {
            // Opening the dialog resets the key to "newest", so confirming without picking a row
            // sorts by newest. Closing the dialog keeps this value, and later swipe refreshes send
            // it.
            filter = "newest"

            sortReviews()
        }
    }

    /**
     * A new dialog is built on each call. The three row listeners change only the filter field and
     * the check icons, and nothing is fetched until the confirm button is pressed.
     */
    private fun sortReviews(){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()

        dialog.findViewById<RelativeLayout>(R.id.newest).setOnClickListener {
            filter = "newest"

            val image1 = dialog.findViewById<ImageView>(R.id.image1)
            val image2 = dialog.findViewById<ImageView>(R.id.image2)
            val image3 = dialog.findViewById<ImageView>(R.id.image3)

            filterShow(image1, image2, image3)
        }

        dialog.findViewById<RelativeLayout>(R.id.highRate).setOnClickListener {
            filter = "high_rate"

            val image2 = dialog.findViewById<ImageView>(R.id.image2)
            val image1 = dialog.findViewById<ImageView>(R.id.image1)
            val image3 = dialog.findViewById<ImageView>(R.id.image3)

            filterShow(image2, image1, image3)
        }

        dialog.findViewById<RelativeLayout>(R.id.lowRate).setOnClickListener {
            filter = "low_rate"

            val image3 = dialog.findViewById<ImageView>(R.id.image3)
            val image2 = dialog.findViewById<ImageView>(R.id.image2)
            val image1 = dialog.findViewById<ImageView>(R.id.image1)

            filterShow(image3, image2, image1)
        }

        dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dialog.cancel()
        }

        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.cancel()

            getProductReviews(productId, filter)
        }
    }

    /**
     * Marks one option as selected: the first image is shown and the other two become invisible
     * but keep their space. Each row therefore passes its own icon first.
     */
    private fun filterShow(shown: ImageView, hidden1: ImageView, hidden2:ImageView){
        shown.visibility = View.VISIBLE
        hidden1.visibility = View.INVISIBLE
        hidden2.visibility = View.INVISIBLE
    }

    /**
     * The spinner is turned on here and cleared in both callbacks. If the HTTP call fails or
     * isValue is false, the current adapter is kept, so the previous list stays on screen.
     */
    private fun getProductReviews(productId: Int, filterType: String?){
        swipeRefresh!!.isRefreshing = true

        RetroWeb.getClient.productReviews(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, productId, null, filterType)
            .enqueue(object : Callback<ProductReviewsResponse> {
                override fun onFailure(call: Call<ProductReviewsResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ProductReviewsResponse>,
                    response: Response<ProductReviewsResponse>
                ) {
                    swipeRefresh!!.isRefreshing = false
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            rvRecycle!!.adapter = ReviewsAdapter(
                                mContext,
                                response.body()!!.data,
                                1
                            )
                        }
                    }
                }
            })
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_product_reviews
    }
}
