/*
 * Shows one bill's details. initializeComponents reads billId from the intent, prepares the
 * product list and calls getBillDetails, which fetches that order with the stored token and
 * language. A valid reply fills singleOrderModel and writes the order number, store, tax numbers,
 * product count and money lines into the views. It also wires the download icon to open the
 * printable bill. Dates and times come from intent extras rather than from the reply, so the
 * launching code must pass them, and errors end in a red snackbar or handleException.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.SingleOrderModel
import com.brareto.wellmarket.Model.SingleOrderResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.BillDetailsAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillDetailsActivity : ParentActivity() {

    /**
     * Set only after a valid reply; the download click listener, which is attached only then,
     * reads it.
     */
    var singleOrderModel: SingleOrderModel? = null
    /**
     * Defaults to 0 when the intent has no billId extra, and that 0 is still sent as the order id.
     */
    var billId = 0


    override fun initializeComponents() {

        billId = intent.getIntExtra("billId", 0)

        // The layout manager is set before the request so that only the adapter needs attaching
        // when the reply arrives.
        findViewById<RecyclerView>(R.id.rv_products).layoutManager = LinearLayoutManager(mContext)
        setTitle(getString(R.string.order_bill))
        getBillDetails()

    }


    private fun getBillDetails() {
        if (CommonUtil.isNetworkAvailable(mContext)) {
            showMyProgressBar()
            RetroWeb.getClient.singleOrderDetails(
                Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,
                billId
            )
                .enqueue(object : Callback<SingleOrderResponse> {
                    override fun onResponse(
                        call: Call<SingleOrderResponse>,
                        response: Response<SingleOrderResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {


                                // The download icon is made visible here, only after a valid
                                // reply, together with its click listener below.
                                findViewById<ImageView>(R.id.image_download).visibility = View.VISIBLE
                                singleOrderModel = response.body()!!.data




                                // These four values come from the launching intent's extras; a
                                // missing extra gives null and the view shows empty text.
                                findViewById<TextView>(R.id.txt_orderDate).text =
                                    intent.getStringExtra("createdAtDate")
                                findViewById<TextView>(R.id.txt_receiveDate).text =
                                    intent.getStringExtra("deliveredDate")
                                findViewById<TextView>(R.id.txt_orderTime).text =
                                    intent.getStringExtra("createTime")
                                findViewById<TextView>(R.id.txt_receiveTime).text =
                                    intent.getStringExtra("deliveredTime")

                                findViewById<TextView>(R.id.txt_orderNumber).text =
                                    singleOrderModel!!.id.toString()
                                findViewById<TextView>(R.id.txt_storeName).text =
                                    singleOrderModel!!.seller.name
                                findViewById<TextView>(R.id.tv_commerical_id).text =
                                    singleOrderModel!!.taxNumber
                                findViewById<TextView>(R.id.txt_sellerTax).text =
                                    singleOrderModel!!.seller.commerical_id
                                // This is the number of product entries in the list, not a sum of
                                // their quantities.
                                findViewById<TextView>(R.id.txt_productCount).text =
                                    singleOrderModel!!.products.size.toString()
                                findViewById<RecyclerView>(R.id.rv_products).adapter =
                                    BillDetailsAdapter(mContext, singleOrderModel!!.products)



                                // Each amount is the number's toString, then a space, then the
                                // rial string; for example 150 shows as "150 " followed by that
                                // text.
                                findViewById<TextView>(R.id.txt_totalOrder).text =
                                    singleOrderModel!!.totalPrice.toString() + " " + getString(R.string.rial)
                                findViewById<TextView>(R.id.txt_discount).text =
                                    singleOrderModel!!.discount.toString() + " " + getString(R.string.rial)
                                findViewById<TextView>(R.id.txt_deliveryCharge).text =
                                    singleOrderModel!!.shippingPrice.toString() + " " + getString(R.string.rial)
                                findViewById<TextView>(R.id.txt_deliveryTax).text =
                                    singleOrderModel!!.shippingTaxPrice.toString() + " " + getString(R.string.rial)
                                findViewById<TextView>(R.id.txt_deliveryChargeTax).text =
                                    singleOrderModel!!.tax.toString() + " " + getString(R.string.rial)
                                // priceAfterDiscount is the figure shown as the total amount.
                                findViewById<TextView>(R.id.txt_totalAmount).text =
                                    singleOrderModel!!.priceAfterDiscount.toString() + " " + getString(
                                        R.string.rial
                                    )

                                // singleOrderModel is read at tap time, so the link comes from the
                                // latest valid reply.
                                findViewById<ImageView>(R.id.image_download).setOnClickListener {
                                    CommonUtil.goToWebsite(this@BillDetailsActivity,
                                        singleOrderModel!!.printBill
                                    )
                                }


                            } else {
                                // When isValue is false the server's msg is shown, and the code
                                // expects it to be present.
                                CommonUtil.showSnackBar(
                                    mContext,
                                    findViewById(R.id.mView),
                                    response.body()!!.msg!!,
                                    R.color.colorRed
                                )

                            }
                        } else {
                            // A non-2xx HTTP reply shows a generic connection error instead of any
                            // server message.
                            CommonUtil.showSnackBar(
                                mContext,
                                findViewById(R.id.mView),
                                getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    }

                    override fun onFailure(call: Call<SingleOrderResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }
                })
        } else {
            // Without a network no request is sent, and the detail views keep their layout
            // contents.
            CommonUtil.showSnackBar(
                mContext,
                findViewById(R.id.mView),
                getString(R.string.valid_network),
                R.color.colorRed
            )
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_bill_details
    }

    override fun isRecycle(): Boolean {
        return false
    }

}
