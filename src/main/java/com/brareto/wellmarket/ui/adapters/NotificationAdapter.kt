/*
 * Shows notifications as swipeable cards and lets the user delete one or open the order it refers
 * to. onCreateViewHolder inflates a card, NotificationHolder looks up its views once, and
 * onBindViewHolder fills them from the NotificationModel at that position and wires the click
 * handlers. Tapping delete opens a confirmation dialog. Only a confirmed delete whose response has
 * a successful status and a body with isValue set reaches deleteItem with the bound position.
 */
package com.brareto.wellmarket.ui.adapters

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.NotificationModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.OrderDetailsActivity
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both constructor arguments go straight to ParentRecyclerAdapter, and the class keeps no fields
 * of its own.
 */
class NotificationAdapter(context: Context, data: ArrayList<NotificationModel>) : ParentRecyclerAdapter<NotificationModel>(context, data) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val cardView = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_notification, parent, false)
        return NotificationHolder(cardView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val notification = data!![position]
        val notificHolder = holder as NotificationHolder

        notificHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        // Registers the child with id layout as the view for the left drag edge, so the card is
        // swiped from the left.
        notificHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, notificHolder.swipeContainer.findViewById(R.id.layout))
        notificHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)

        // An empty avatar string skips the Glide load and shows the default icon.
        if (notification.avatar !="")
        Glide.with(mcontext!!).load(notification.avatar).into(notificHolder.image)
        else {
            // Clearing first cancels any Glide request still pending for this recycled view, so a
            // late image for an earlier row cannot replace the default icon.
            Glide.with(mcontext!!).clear(notificHolder.image)
            notificHolder.image.setImageResource(android.R.drawable.ic_popup_reminder)
        }
        notificHolder.content.text = notification.content
        notificHolder.date.text = notification.createdAt
        notificHolder.name.text = notification.name


        // The listener captures this bind's notification id and position, and the dialog later
        // hands that position to deleteItem.
        notificHolder.deleteCard.setOnClickListener {
            deleteNotificationDialog(notification.id, position)
        }

        notificHolder.layout.setOnClickListener {
            // An orderId of 0 means there is no order to open, so the tap does nothing. For
            // example, orderId 57 starts OrderDetailsActivity with the extra "orderId" = 57.
            if (notification.orderId != 0){
                val intent = Intent(mcontext, OrderDetailsActivity::class.java)
                intent.putExtra("orderId",notification.orderId)
                mcontext!!.startActivity(intent)
                MyAnimations.animateSplit(mcontext)
            }

        }

    }

    /**
     * Shows a cancelable dialog built from card_dialog_delete with no title bar. No only cancels
     * it, and Yes sends the delete request for notificationId.
     */
    private fun deleteNotificationDialog(notificationId: Int, position: Int) {

        val alertDialog = Dialog(mcontext)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.card_dialog_delete)
        alertDialog.setCancelable(true)
        alertDialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        val deleteImage = alertDialog.findViewById<ImageView>(R.id.delete_image)
        val animation = AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation)
        deleteImage.startAnimation(animation)

        val dialogText = alertDialog.findViewById<TextView>(R.id.txt_dialogTitle)
        dialogText.text = mcontext!!.getString(R.string.delete_notification)

        alertDialog.findViewById<Button>(R.id.butt_no).setOnClickListener {
            alertDialog.cancel()
        }

        alertDialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {
            // The progress indicator stays up until one of the two callbacks runs, and both hide
            // it first.
            showMyProgressBar()
            RetroWeb.getClient!!.deleteNotification(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, notificationId).enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                    hideMyProgressBar()
                    // The dialog stays open and the row stays in the list unless the status is
                    // successful and isValue is true. Only both together close the dialog and call
                    // deleteItem.
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            alertDialog.cancel()
                            deleteItem(position)
                        }
                    }
                }

                // On a network or conversion failure, the error goes to CommonUtil.handleException
                // and the dialog is left open.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mcontext!!, t)
                    t.printStackTrace()
                }
            })

        }


    }

    /**
     * Declared inner so it can reach the adapter's members. Every lookup uses !!, so a layout that
     * lacks one of these ids fails when the holder is created rather than at bind time.
     */
    inner class NotificationHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val swipeContainer = itemView.findViewById<SwipeLayout>(R.id.swipeContainer)!!
        val layout = itemView.findViewById<ConstraintLayout>(R.id.layout)!!
        val deleteCard = itemView.findViewById<TextView>(R.id.butt_deleteCard)!!
        val date = itemView.findViewById<TextView>(R.id.txt_date)!!
        val content = itemView.findViewById<TextView>(R.id.txt_comment)!!
        val name = itemView.findViewById<TextView>(R.id.txt_name)!!
        val image = itemView.findViewById<ImageView>(R.id.image_notification)!!

    }


}
