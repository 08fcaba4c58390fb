/*
 * Runs a three-step checkout of address, payment and confirm, kept in a TabLayout whose tabs
 * change only from code. The address and payment steps each fetch their rows into the shared
 * rv_all list, and onItemClick records the row picked in addressModel, or in creditCardModel and
 * paymentType. On the payment step, butt_next calls makeOrder with the address id, the
 * orderDetails JSON from the intent and the coupon. The response fills the confirm view and stores
 * the order ids. butt_continues then sends those ids to MakeOrderOnlineActivity for visa or mada,
 * or to payOrder for any other type. An address must be picked before the payment step, and
 * makeOrder must succeed before butt_continues has ids to send.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Listeners.OnItemClickListener
import com.brareto.wellmarket.Model.AddressModel
import com.brareto.wellmarket.Model.AddressResponse
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.CreditCardsModel
import com.brareto.wellmarket.Model.CreditCardsResponse
import com.brareto.wellmarket.Model.PlaceOrderResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.PermissionUtils
import com.brareto.wellmarket.ui.adapters.BillAdapter
import com.brareto.wellmarket.ui.adapters.MakeOrderProductAdapter
import com.brareto.wellmarket.ui.adapters.SelectAddressAdapter
import com.brareto.wellmarket.ui.adapters.SelectCardAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_make_order.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnItemClickListener so row clicks from both SelectAddressAdapter and
 * SelectCardAdapter arrive in onItemClick, which tells them apart by the clicked view's id.
 */
class MakeOrderActivity : ParentActivity(),
    OnItemClickListener {

    /**
     * Kept as references so the buttons can move between steps with selectTab. They stay null
     * until initTab runs.
     */
    var addressTab: TabLayout.Tab? = null
    var paymentTab: TabLayout.Tab? = null
    var confirmTab: TabLayout.Tab? = null
    /**
     * Replaced as a whole on each address fetch. onItemClick indexes it by adapter position, so it
     * must be the same list the adapter in rv_all was built from.
     */
    var addressList = ArrayList<AddressModel>()
    /**
     * Filled by getPaymentWay with four fixed rows built on the device. Of the card response, only
     * the wallet balance is used.
     */
    var creditCardList = ArrayList<CreditCardsModel>()
    var addressModel: AddressModel? = null
    var creditCardModel: CreditCardsModel? = null
    /**
     * Filled from the makeOrder response in getOrderDetails. It is serialized to a JSON array for
     * both the online payment screen and payOrder.
     */
    var ordersIdList = ArrayList<Int>()
    /**
     * An empty string means no payment row is picked, and butt_next checks for that. Otherwise it
     * holds the type of the picked row: wallet, cash, visa or mada.
     */
    var paymentType = ""
    var addNew = ""
    /**
     * The raw orderDetails extra, passed unchanged to makeOrder as the order payload.
     */
    var myGroup = ""
    var couponCodeValue = ""
    
    override fun getLayoutResource(): Int {
    
        return R.layout.activity_make_order
    }

    override fun initializeComponents() {

        title = getString(R.string.shopping_car)
        // The launching intent must carry orderDetails, or the !! throws and the screen cannot
        // open.
        myGroup = intent.getStringExtra("orderDetails")!!
        // The coupon only pre-fills etCoupon. makeOrder and payOrder read whatever the field holds
        // at the time of the call.
        if (intent.getStringExtra("couponValue")!=null){
            couponCodeValue=intent.getStringExtra("couponValue")!!
            etCoupon.setText(couponCodeValue)
        }

        Log.e("LIST_GSON",myGroup)
        initRecycler()
        initTab()
        iconsAction()
        getUserAddresses()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // addNew is set when the add-card dialog is opened and is never reset. From then on, every
        // resume on the payment step refetches the payment options.
        if (addNew == "card" && tabOrderStep.selectedTabPosition == 1)
            getPaymentWay()
    }

    private fun initRecycler() {
        // Each of the three lists is laid out vertically. rv_all is reused for both the address
        // and payment steps.
        rv_all.layoutManager = LinearLayoutManager(mContext)
        rv_orders.layoutManager = LinearLayoutManager(mContext)
        rv_bill.layoutManager = LinearLayoutManager(mContext)
    }

    private fun initTab() {
        addressTab = tabOrderStep.newTab().setText(getString(R.string.address))
        paymentTab = tabOrderStep.newTab().setText(getString(R.string.payment))
        confirmTab = tabOrderStep.newTab().setText(getString(R.string.confirm))
        // The first tab is selected before the listener is attached below, so onTabSelected is
        // not called for it. initializeComponents loads the addresses directly instead.
        tabOrderStep.addTab(addressTab!!, 0, true)
        tabOrderStep.addTab(paymentTab!!, 1)
        tabOrderStep.addTab(confirmTab!!, 2)
        // Tabs can only be changed by the buttons, not by touching them
        val llTabLayout: LinearLayout = tabOrderStep.getChildAt(0) as LinearLayout
        for (i in 0 until llTabLayout.childCount) {
            llTabLayout.getChildAt(i).setOnTouchListener { v, event -> true }
        }
        tabOrderStep.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            // Selecting step 0 or 1 always fetches again and swaps the adapter in rv_all. Step 2
            // fetches nothing, because getOrderDetails has filled the confirm views before it
            // selects this tab.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                when (p0!!.position) {
                    0 -> {/*Address*/
                        layoutSelected.visibility = View.VISIBLE
                        orderDetails.visibility = View.GONE
                        butt_add.visibility = View.VISIBLE
                        getUserAddresses()
                    }
                    1 -> {/*Payment*/
                        layoutSelected.visibility = View.VISIBLE
                        orderDetails.visibility = View.GONE
                        butt_add.visibility = View.GONE
                        // The add button is hidden here, though butt_add still has a payment
                        // branch that opens the add-card dialog.
                        getPaymentWay()
                    }
                    2 -> {/*Confirm*/
                        layoutSelected.visibility = View.GONE
                        orderDetails.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun iconsAction() {
        // butt_next has no branch for step 2. On the confirm step, butt_continues moves the flow
        // on.
        butt_next.setOnClickListener {
            when (tabOrderStep.selectedTabPosition) {
                0 -> /*Address*/ {

                    if (addressModel != null) {
                        // Selecting with true fires onTabSelected, which loads the payment
                        // options.
                        tabOrderStep.selectTab(paymentTab, true)
                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            mView, getString(R.string.choose_address), R.color.colorRed
                        )
                    }

                }
                1 -> /*Payment*/ {
                    if (paymentType != "") {
                        // The screen reaches the confirm tab only if the server accepts makeOrder.
                        // On a failure it stays on the payment step.
                        getOrderDetails()
                    } else
                        CommonUtil.showSnackBar(
                            mContext,
                            mView, getString(R.string.choose_payment_way), R.color.colorRed
                        )
                }
            }
        }
        butt_add.setOnClickListener {
            when (tabOrderStep.selectedTabPosition) {
                0 -> /*Address*/ {
                    // Adding an address needs location services on. Otherwise the
                    // location-settings request is shown and the map screen is not opened.
                    if (PermissionUtils.isLocationEnabled(mContext)) {
                        var intent = Intent(mContext, MapAddAddressActivity::class.java)
                        intent.putExtra("from","addToMakeOrder")
                        startActivity(intent)
                        MyAnimations.animateSplit(mContext)
                    }else {
                        PermissionUtils.displayLocationSettingsRequest(mContext, mActivity)
                    }
                }
                1 -> {/*Payment*/
                    addNew = "card"
                    CardsActivity.addNewCardDialog(mContext)
                }
            }
        }
        edit_address.setOnClickListener {
            // Clearing the selection makes butt_next refuse to leave step 0 until onItemClick sets
            // an address again.
            addressModel = null
            tabOrderStep.selectTab(addressTab, true)
        }
        edit_card.setOnClickListener {
            creditCardModel = null
            // The payment row must be picked again, as the address is after edit_address.
            paymentType = ""
            tabOrderStep.selectTab(paymentTab, true)
        }
        bill_details.setOnClickListener {
            // Toggles the bill breakdown and swaps the arrow icon to match its visible state.
            if (layoutBill.visibility == View.GONE) {
                layoutBill.visibility = View.VISIBLE
                bill_details.setImageResource(R.drawable.arrowupsigntonavigate)
            } else {
                layoutBill.visibility = View.GONE
                bill_details.setImageResource(R.drawable.arrowdownsigntonavigate)
            }
        }
        butt_continues.setOnClickListener {
            // Example: with paymentType "visa" and ordersIdList [12, 15], MakeOrderOnlineActivity
            // gets onlineType "visa" and orderIds "[12,15]". A paymentType of "cash" or "wallet"
            // goes to payOrder instead.
            if (paymentType in listOf("visa", "mada")) {
                Log.e("payType", paymentType)
                var orderIds = Gson().toJson(ordersIdList)
                val intent = Intent(this@MakeOrderActivity, MakeOrderOnlineActivity::class.java)
                intent.putExtra("onlineType", paymentType)
                intent.putExtra("orderIds", orderIds)
                startActivity(intent)
            }else payOrder()
        }
    }

    /**
     * Reloads the address list whenever the activity receives a new intent. The selected tab is
     * not changed.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getUserAddresses()
    }
    private fun getUserAddresses() {

        // Both the list and the empty view stay hidden until the response decides which one to
        // show.
        rv_all.visibility = View.GONE
        layoutNoItem.visibility = View.GONE
        showMyProgressBar()
        RetroWeb.getClient.getAllAddresses(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        ).enqueue(object : Callback<AddressResponse> {
            override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<AddressResponse>,
                response: Response<AddressResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // isValue false means the server rejected the request, and its msg is shown. A
                    // non-2xx status shows the generic connection error instead.
                    if (response.body()!!.isValue) {
                        addressList = response.body()!!.data
                        // With no addresses, the add button plays a repeating animation to point
                        // at it. clearAnimation stops that once addresses exist.
                        if (!addressList.isNullOrEmpty()) {
                            rv_all.visibility = View.VISIBLE
                            val selectAddressAdapter = SelectAddressAdapter(mContext, addressList)
                            selectAddressAdapter.setOnItemClickListener(this@MakeOrderActivity)
                            rv_all.adapter = selectAddressAdapter
                            butt_add.clearAnimation()
                        } else {
                            layoutNoItem.visibility = View.VISIBLE
                            txtNoItem.text = getString(R.string.no_address)
                            butt_add.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infint_animation))
                        }

                    } else
                        CommonUtil.showSnackBar(
                            mContext,
                            mView, response.body()!!.msg!!, R.color.colorRed
                        )
                } else
                    CommonUtil.showSnackBar(
                        mContext,
                        mView, getString(R.string.connection_error), R.color.colorRed
                    )
            }
        })
    }

    private fun getPaymentWay() {
        rv_all.visibility = View.GONE
        // Cleared before the request so a repeat call does not stack a second set of rows. If the
        // request fails, the list stays empty and rv_all stays hidden.
        creditCardList.clear()
        showMyProgressBar()
        RetroWeb.getClient.getAllCreditCards(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        ).enqueue(object : Callback<CreditCardsResponse> {
            override fun onFailure(call: Call<CreditCardsResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<CreditCardsResponse>,
                response: Response<CreditCardsResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        rv_all.visibility = View.VISIBLE
                        // The last constructor argument becomes paymentType when the row is
                        // picked. Only the wallet row carries extra text, the balance from the
                        // response turned into a string.
                        creditCardList.add(CreditCardsModel("", "", 0, getString(R.string.wallet),response.body()!!.wallet.toString(),"wallet"))
                        creditCardList.add(CreditCardsModel("", "", 0, getString(R.string.pay_cash), "", "cash"))
                        creditCardList.add(CreditCardsModel("", "", 0, getString(R.string.visa_card), "", "visa"))
                        creditCardList.add(CreditCardsModel("", "", 0, getString(R.string.mada_card), "", "mada"))

                        val selectCardAdapter = SelectCardAdapter(mContext, creditCardList)
                        selectCardAdapter.setOnItemClickListener(this@MakeOrderActivity)
                        rv_all.adapter = selectCardAdapter
                    } else
                        CommonUtil.showSnackBar(
                            mContext,
                            mView, response.body()!!.msg!!, R.color.colorRed
                        )
                } else
                    CommonUtil.showSnackBar(
                        mContext,
                        mView, getString(R.string.connection_error), R.color.colorRed
                    )
            }
        })

    }


    private fun getOrderDetails() {
        // The !! relies on butt_next, which calls this only when paymentType is set. paymentType
        // is set only together with creditCardModel, and an address had to be chosen to leave step
        // 0.
        txt_addressName.text = addressModel!!.title
        txt_address.text = addressModel!!.address
        txt_phone.text = addressModel!!.phone
        txt_paymentWay.text = creditCardModel!!.name
        // The coupon is read from the field now, so edits made after launch are sent.
        val coupon = etCoupon.text.toString()
        showMyProgressBar()

        // Card types are sent to makeOrder as the single value "online": "mada" becomes "online",
        // while "cash" and "wallet" pass through unchanged.
        val paymentWay  = if (paymentType in listOf("visa","mada")) "online" else paymentType

        RetroWeb.getClient.makeOrder(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            addressModel!!.id,
            myGroup,
                paymentWay,
            coupon
        ).enqueue(object : Callback<PlaceOrderResponse> {
            override fun onFailure(call: Call<PlaceOrderResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<PlaceOrderResponse>,
                response: Response<PlaceOrderResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        // Puts the coupon from the launching intent back into the field after a
                        // successful order.
                        if (couponCodeValue!="")etCoupon.setText(couponCodeValue)

                        // This text is replaced a few lines below with shopness.tax_number, so
                        // that is the value left on screen.
                        tax_number.text =
                            getString(R.string.tax_number) + "  " + response.body()!!.taxNumber


                        // Cleared first so that running makeOrder again after an edit does not
                        // keep ids from the earlier response.
                        ordersIdList.clear()
                        response.body()!!.data.orders.forEach {
                            ordersIdList.add(it.id)
                        }
                        var shippingTotal = 0.0

                        response.body()!!.data  .shopness.bill.forEach{
                                               shippingTotal+=it.shippingPrice.toDouble()
                        }


                        rv_orders.adapter =
                            MakeOrderProductAdapter(mContext, response.body()!!.data.orders)
                        tax_number.text =
                            getString(R.string.tax_number) + " " + response.body()?.data!!.shopness.tax_number


                        rv_bill.adapter = BillAdapter(
                            mContext,
                            response.body()!!.data.shopness.bill
                        )
                        txt_total.text = shippingTotal.toString()+ " " + getString(R.string.rial)
                        // Runs last, so the confirm tab appears only after every confirm view has
                        // been filled.
                        tabOrderStep.selectTab(confirmTab, true)
                    } else
                        CommonUtil.showSnackBar(
                            mContext,
                            mView, response.body()!!.msg!!, R.color.colorRed
                        )
                } else
                    CommonUtil.showSnackBar(
                        mContext,
                        mView, getString(R.string.connection_error), R.color.colorRed
                    )
            }
        })

    }

    private fun payOrder() {
        // Reads the coupon field again, so a change made on the confirm step is what payOrder
        // sends.
        var coupon = etCoupon.text.toString()

        var orderIds = Gson().toJson(ordersIdList)
        Log.e("<<<orderIds", orderIds)

        showMyProgressBar()
        // Also sends the saved city id and the user id. The saved city id must be non-null, or the
        // !! throws before the request.
        RetroWeb.getClient.payOrder(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            orderIds,
            paymentType,mSharedPrefManager.saveCityId!!,
                mSharedPrefManager.userData.id,
            coupon
        )
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // On success, FinishOrderActivity is opened on top. This activity is
                            // not finished, so it stays in the back stack.
                            startActivity(Intent(mContext, FinishOrderActivity::class.java))
                            MyAnimations.animateSplit(mContext)
                        } else
                            CommonUtil.showSnackBar(
                                mContext,
                                mView, response.body()!!.msg!!, R.color.colorRed
                            )
                    } else
                        CommonUtil.showSnackBar(
                            mContext,
                            mView, getString(R.string.connection_error), R.color.colorRed
                        )
                }
            })


    }

    override fun onItemClick(myView: View?, position: Int) {
        // SelectAddressAdapter reports its radio_address view, so that id is an address row. Any
        // other id is treated as a payment row.
        when (myView!!.id) {
            R.id.radio_address -> {
                // The position indexes addressList, which matches the rows of the
                // SelectAddressAdapter built from it.
                addressModel = addressList[position]
                Log.e("<<<AddressId", addressModel!!.id.toString())
            }
            else -> {
                creditCardModel = creditCardList[position]
                // A payment pick sets both creditCardModel and paymentType, which getOrderDetails
                // and butt_continues read later.
                paymentType = creditCardModel!!.type
                Log.e("<<<paymentType", paymentType)
            }
        }
    }

    override fun isRecycle(): Boolean {
        return false
    }


    /**
     * Handles only request code 100, and only when data is non-null. With null data, neither
     * result case runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                data?.let {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // On RESULT_OK this opens the map screen without the "from" extra that
                            // butt_add sets.
                            startActivity(
                                Intent(
                                    mContext,
                                    MapAddAddressActivity::class.java
                                )
                            )
                            MyAnimations.animateSplit(mContext)
                        }
                        // On RESULT_CANCELED a must_accept message is shown and the map screen
                        // does not open.
                        Activity.RESULT_CANCELED -> {
                            CommonUtil.showSnackBar(
                                mContext, mView,
                                getString(R.string.must_accept), R.color.colorRed
                            )

                        }
                    }
                }
            }
        }
    }


}
