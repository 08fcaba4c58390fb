/*
 * Shows one order fetched from the server by its id and lets the customer act on it according to
 * its status: cancel it, chat with the delegate, confirm receipt, or rate the delegate.
 * initializeComponents reads the id and the fromFcm flag from the intent, wires the click
 * listeners, then calls getOrderDetails. That response fills singleOrderModel, delegateId and
 * delegateName, which the chat, confirm, rating and cancel actions then read. The handled status
 * values 0 to 6 decide both the three progress icons and what butt_confirm does. Every server call
 * shows the progress bar and hides it in both callbacks, and reports problems with a snack bar or
 * toast.
 */
package com.brareto.wellmarket.ui.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.MakeRoomResponse
import com.brareto.wellmarket.Model.SingleOrderModel
import com.brareto.wellmarket.Model.SingleOrderResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.brareto.wellmarket.ui.adapters.OrderProductAdapter
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.android.synthetic.main.card_dialog.*
import kotlinx.android.synthetic.main.card_dialog_review_delegate.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class OrderDetailsActivity : ParentActivity() {
    /**
     * Order id taken from the "orderId" extra, 0 when absent; sent unchanged to the details, chat
     * room and confirm-received requests.
     */
    var orderId=0
    /**
     * Nonzero when the "fromFcm" extra is set; it switches back navigation from a plain pop to
     * opening MainActivity with "from" = 3.
     */
    var fromFcm=0
    /**
     * Null until getOrderDetails gets a valid response; the click handlers read it with !!, so
     * they rely on that response having arrived.
     */
    var singleOrderModel: SingleOrderModel?=null
    /**
     * Copied from the order's delegate in the details response and sent with orderId to
     * makeChatRoom; remains 0 before that.
     */
    var delegateId=0
    var delegateName=""

    /**
     * With fromFcm 0 this is the normal back; otherwise MainActivity is started with "from" = 3
     * and this screen finishes. The slide-down animation runs in both branches, and
     * clientCancelOrder also ends here after a successful cancel.
     */
    override fun onBackPressed() {
        if (fromFcm==0){
            super.onBackPressed()
        }else{
            val intent=Intent(mContext, MainActivity::class.java).putExtra("from",3)
            startActivity(intent)
            finish()
        }
        MyAnimations.animateSlideDown(mContext)
    }

    /**
     * Extras are read before listeners are wired, so fromFcm is already known when a back action
     * fires. The layout manager is set here, while the adapter is only attached once order details
     * arrive.
     */
    override fun initializeComponents() {
        setTitle(getString(R.string.my_orders))
        orderId=intent.getIntExtra("orderId",0)
        fromFcm=intent.getIntExtra("fromFcm",0)
        Log.e("fromFcm",fromFcm.toString())
        rv_products.layoutManager=LinearLayoutManager(mContext)
        iconsAction()

        getOrderDetails()
    }

    @SuppressLint("SetTextI18n")
    private fun iconsAction(){
        // Same choice as onBackPressed, except that the notification path adds
        // FLAG_ACTIVITY_CLEAR_TOP to the MainActivity intent.
        image_back.setOnClickListener {
            if (fromFcm==0){
                onBackPressed()
            }else{
                val intent=Intent(mContext, MainActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from",3)
                startActivity(intent)
                finish()
            }
            MyAnimations.animateSlideDown(mContext)
        }

        butt_chat.setOnClickListener {
            getRoom()
        }

        // Status is read at tap time, not when the listener is set. For example, after
        // confirmOrderReceived changes status from 4 to 5, the same tap opens the rating dialog
        // instead of the confirm dialog. For statuses 0 and 1, getOrderDetails replaces this
        // listener with the cancel action, so those branches run only if that replacement has not
        // happened.
        butt_confirm.setOnClickListener {
            when(singleOrderModel!!.status){
                0,1->{
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.delegate_must_accept),
                        R.color.colorRed)

                }

                2->{
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.delegate_must_receive),
                        R.color.colorRed)

                }
                3->{
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.delegate_in_road),
                        R.color.colorRed)

                }
                4->{
                    dialogConfirmReceived()
                }
                5->{
                    rateDelegateDialog()
                }
            }
        }
    }
    /**
     * Without a network the details layout is hidden and a message is shown; with one,
     * layoutDetails becomes visible only after a valid body.
     */
    private fun getOrderDetails(){
        if (CommonUtil.isNetworkAvailable(mContext)) {
            showMyProgressBar()
            RetroWeb.getClient
                .singleOrderDetails(
                    Constant.bearer + mSharedPrefManager.token,
                    mLanguagePrefManager.appLanguage!!, orderId
                )
                .enqueue(object : Callback<SingleOrderResponse> {
                    @SuppressLint("SetTextI18n")
                    override fun onFailure(call: Call<SingleOrderResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<SingleOrderResponse>,
                        response: Response<SingleOrderResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            // A successful HTTP reply whose isValue is false carries the server's
                            // own message, which is shown in red.
                            if (response.body()!!.isValue!!) {
                                layoutDetails.visibility=VISIBLE
                                singleOrderModel=response.body()!!.data
                                delegateId=singleOrderModel!!.delegate.id
                                delegateName=singleOrderModel!!.delegate.name
                                txt_orderDate.text=getString(R.string.order_date)+" "+singleOrderModel!!.date
                                txt_orderTime.text=getString(R.string.order_time)+" "+singleOrderModel!!.time
                                txt_taxNumber.text=getString(R.string.tax_number)+" "+singleOrderModel!!.taxNumber

                                // An empty discount string means no discount row is made visible;
                                // any other value is shown with the currency label.
                                if (singleOrderModel!!.discount!=""){
                                    layoutDiscount.visibility=VISIBLE
                                    txt_discountValue.text=singleOrderModel!!.discount+" "+getString(R.string.rial)
                                }

                                // The receipt code appears for any status above 1, e.g. 2 through
                                // 6, although status 6 hides it again below.
                                if (singleOrderModel!!.status>1){
                                    txt_receiptCode.visibility=VISIBLE
                                    txt_receiptCode.text=getString(R.string.your_receipt_code)+" "+response.body()!!.data.v_code
                                }

                                // Maps status to the accept, on-the-way and done icons. For
                                // example, status 3 or 4 marks accept and on-the-way as done and
                                // pulses on-the-way. Status 5 marks all three and turns the
                                // confirm button into the rating action.
                                when (singleOrderModel!!.status) {
                                    0,1->{
                                        butt_confirm.text=getString(R.string.cancel_order)
                                        // Replaces the listener set in iconsAction, so for a new
                                        // or pending order the confirm button cancels the order
                                        // instead of showing a message.
                                        butt_confirm.setOnClickListener {
                                            clientCancelOrder(singleOrderModel!!.id)
                                        }
                                        butt_chat.visibility=View.GONE
                                        image_accept.setImageResource(R.drawable.radiooffbutton)
                                        image_onWay.setImageResource(R.drawable.radiooffbutton)
                                        image_done.setImageResource(R.drawable.radiooffbutton)
                                    }
                                    2 -> {
                                        image_accept.setImageResource(R.drawable.success)
                                        image_accept.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.infint_animation));
                                    }

                                    3,4 -> {
                                        image_accept.setImageResource(R.drawable.success)
                                        image_onWay.setImageResource(R.drawable.success)
                                        image_onWay.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.infint_animation));
                                    }

                                    5 -> {
                                        image_accept.setImageResource(R.drawable.success)
                                        image_onWay.setImageResource(R.drawable.success)
                                        image_done.setImageResource(R.drawable.success)
                                        butt_confirm.text=getString(R.string.delegate_evaluation)
                                        // A nonzero reviewed flag hides the rating button,
                                        // matching what the review request does after it succeeds.
                                        if (response.body()!!.data.reviewed!=0){
                                            butt_confirm.visibility=View.GONE
                                        }
                                        butt_chat.visibility=View.GONE
                                    }
                                    // Status 6 hides both buttons and the receipt code, and resets
                                    // all icons to off.
                                    6 -> {
                                        butt_chat.visibility=View.GONE
                                        butt_confirm.visibility=View.GONE
                                        txt_receiptCode.visibility=View.GONE
                                        image_accept.setImageResource(R.drawable.radiooffbutton)
                                        image_onWay.setImageResource(R.drawable.radiooffbutton)
                                        image_done.setImageResource(R.drawable.radiooffbutton)

                                    }
                                }

                                // These dates and amounts are set for every status, whatever the
                                // when block above chose.
                                txt_acceptedDate.text=singleOrderModel!!.acceptedDate
                                txt_orderWayDate.text=singleOrderModel!!.pickedupDate
                                txt_deliverdDate.text=singleOrderModel!!.deliveredDate

                                txt_deliveryChargeTax.text=singleOrderModel!!.tax+" "+getString(R.string.rial)

                                // A new adapter is built from the order's product list each time
                                // details load.
                                rv_products.adapter=OrderProductAdapter(
                                    mContext,singleOrderModel!!.products, 1)
                                txt_orderNumber.text=singleOrderModel!!.id.toString()
                                txt_totalOrder.text=singleOrderModel!!.totalPrice+" "+getString(R.string.rial)
                                txt_deliveryCharge.text=singleOrderModel!!.shippingPrice+" "+getString(R.string.rial)
                                txt_deliveryTax.text=singleOrderModel!!.shippingTaxPrice+" "+getString(R.string.rial)
                                txt_totalAmount.text=singleOrderModel!!.priceAfterDiscount+" "+getString(R.string.rial)

                            } else {
                                CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!,R.color.colorRed)
                            }
                        } else {
                            CommonUtil.showSnackBar(
                                mContext,
                                mView,
                                getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    }
                })
        } else {
            // Hides the whole details area, so the screen shows only the network message.
            layoutDetails.visibility= GONE
            CommonUtil.showSnackBar(mContext,mView,getString(R.string.valid_network),R.color.colorRed)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details
    }

    override fun isRecycle(): Boolean {
        return false
   }
    /**
     * Opens a chat room for delegateId and orderId. On success it starts ChatSingleRoomActivity
     * with the returned roomId and the delegate name kept from the details response.
     */
    private fun getRoom(){
        if (CommonUtil.isNetworkAvailable(mContext)) {
            showMyProgressBar()
            RetroWeb.getClient
                .makeChatRoom(
                    Constant.bearer + mSharedPrefManager.token,
                    delegateId,orderId
                )
                .enqueue(object : Callback<MakeRoomResponse> {
                    @SuppressLint("SetTextI18n")
                    override fun onFailure(call: Call<MakeRoomResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext,t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<MakeRoomResponse>,
                        response: Response<MakeRoomResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue!!) {
                                val intent=Intent(mContext,ChatSingleRoomActivity::class.java)
                                intent.putExtra("roomId",response.body()!!.roomId)
                                intent.putExtra("delegateName",delegateName)
                                startActivity(intent)
                                MyAnimations.animateDiagonal(mContext)
                            } else {
                                CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!,R.color.colorRed)
                            }
                        } else {
                            CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error),R.color.colorRed)
                        }
                    }
                })
        } else {
            // As in getOrderDetails, a missing network hides layoutDetails, even when the order is
            // already on screen.
            layoutDetails.visibility= GONE
            CommonUtil.showSnackBar(mContext,mView,getString(R.string.valid_network),R.color.colorRed)
        }
    }
    /**
     * Tells the server the order was received. On success it updates the screen locally instead of
     * reloading: status becomes 5, the button text changes, and the on-the-way pulse stops while
     * the done icon gets a scale animation. The dialog passed in is closed only on success; on an
     * invalid or failed reply it stays open.
     */
    private fun confirmOrderReceived(dialog: Dialog){
        showMyProgressBar()
        RetroWeb.getClient.confirmReceivedOrder(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,orderId
        ).enqueue(object :Callback<BaseResponse>{
                @SuppressLint("UseCompatLoadingForDrawables")
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue!!) {
                            // Setting status locally is what makes the iconsAction confirm
                            // listener route the next tap to rateDelegateDialog.
                            singleOrderModel!!.status=5
                            butt_confirm.text=getString(R.string.delegate_evaluation)
                            butt_chat.visibility=View.GONE
                            image_onWay.clearAnimation()
                            image_done.setImageResource(R.drawable.success)
                            image_done.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.scale))
                            dialog.cancel()
                            CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!,R.color.colorGreen)
                        } else {
                            CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!,R.color.colorRed)
                        }
                    } else {
                        CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error),R.color.colorRed)
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

        })

    }
    /**
     * Yes/no dialog with a transparent window background. Yes hands the dialog to
     * confirmOrderReceived so that it can close it after success; no simply cancels it.
     */
    @SuppressLint("SetTextI18n")
    private fun dialogConfirmReceived(){
        val dialog = Dialog(mContext)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()
        dialog.txt_dialogTitle.text= getString(R.string.delegate_receive_order)

        dialog.butt_yes.setOnClickListener {
            confirmOrderReceived(dialog)
        }

        dialog.butt_no.setOnClickListener {
            dialog.cancel()
        }
    }
    /**
     * Full-width dialog filled with the delegate's name and avatar from singleOrderModel. It sends
     * the rating bar value, the comment, the delegate id and delegateOrderId to reviewDelegate.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun rateDelegateDialog(){
        val dialog = Dialog(mContext)
        dialog.setContentView(R.layout.card_dialog_review_delegate)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        dialog.image_cancel.setOnClickListener {
            dialog.cancel()
        }
        dialog.txt_delegateName.text=singleOrderModel!!.delegate.name
        Glide.with(mContext)
            .load(singleOrderModel!!.delegate.avatar)
            .into(dialog.delegate_image)

        dialog.button.setOnClickListener {
            // When the check reports an error on the comment field, nothing is sent.
            if (Validation.checkEditTextError(dialog.ed_comment,getString(R.string.required))){
                return@setOnClickListener
            }
            showMyProgressBar()
            RetroWeb.getClient.reviewDelegate(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,dialog.appCompatRatingBar.rating,
                singleOrderModel!!.delegate.id,dialog.ed_comment.text.toString(),
                singleOrderModel!!.delegateOrderId
            ).enqueue(object :Callback<BaseResponse>{
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful){
                        if (response.body()!!.isValue!!){
                        // Hiding the confirm button here matches getOrderDetails, which hides it
                        // when reviewed is nonzero.
                        butt_confirm.visibility=View.GONE
                        dialog.cancel()
                        CommonUtil.showSnackBar(mContext,mView,getString(R.string.review_success),R.color.colorGreen)
                        }else{
                            // Unlike the other requests, review errors use a toast, and the dialog
                            // stays open so the user can retry.
                            CommonUtil.makeToast(mContext,response.body()!!.msg)
                        }
                    }else{
                        CommonUtil.makeToast(mContext,getString(R.string.connection_error))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

            })
        }
    }
    /**
     * The orderId parameter hides the field of the same name; the caller passes singleOrderModel's
     * id. On success onBackPressed runs first, so the fromFcm choice of destination applies, and
     * then the server's message is shown.
     */
    private fun clientCancelOrder(orderId:Int){
        showMyProgressBar()
        RetroWeb.getClient.clientCancelOrder(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,orderId
        ).enqueue(object : Callback<BaseResponse>{
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    if (response.body()!!.isValue!!){
                        onBackPressed()
                        CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!,R.color.colorGreen)
                    }
                    else{
                        // An invalid reply keeps the user on this screen with the server's message
                        // shown in red.
                        CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!,R.color.colorRed)
                    }
                }else{
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error),R.color.colorRed)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }
        })
    }
}
