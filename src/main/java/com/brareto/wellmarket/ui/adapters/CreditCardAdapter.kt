/*
 * Shows a list of saved credit cards by name, each row wrapped in a swipe layout that reveals
 * delete and edit actions. Edit opens AddCreditCardActivity with "from" set to "edit" and the card
 * model as extras. Delete opens a confirmation dialog; on yes it calls deletedCredit with the
 * bearer token, app language and card id. The row is removed and the dialog closed only when the
 * HTTP call succeeds and the body's isValue is true. On a network failure the progress bar is
 * hidden, the error goes to CommonUtil.handleException and the dialog stays open.
 */
package com.brareto.wellmarket.ui.adapters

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
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.CreditCardsModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.AddCreditCardActivity
import com.daimajia.swipe.SwipeLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class CreditCardAdapter(context: Context, data: ArrayList<CreditCardsModel>, layoutId:Int): ParentRecyclerAdapter<CreditCardsModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent.
        return CreditCardHolder(LayoutInflater.from(mcontext).inflate(layoutId,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        val viewHolder = holder as CreditCardHolder
        viewHolder.cardName.text = model.name
        // PullOut moves the hidden action view in beside the row surface as it is dragged, rather
        // than uncovering it underneath.
        viewHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        // Dragging from the left edge reveals the delete view and dragging from the right reveals
        // the edit view.
        viewHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeContainer.findViewById(R.id.delete))
        viewHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeContainer.findViewById(R.id.edit))
        viewHolder.editCard.setOnClickListener {

            val intent = Intent(mcontext,AddCreditCardActivity::class.java)
            intent.putExtra("from","edit")
            // putExtra with an object needs CreditCardsModel to be Serializable or Parcelable.
            intent.putExtra("creditModel",model)
            mcontext.startActivity(intent)
            MyAnimations.animateFade(mcontext)



        }
        viewHolder.deleteCard.setOnClickListener {
            // The card id and the position captured at bind time are what the dialog sends and
            // removes.
            deleteCreditDialog(model.id,position)
        }
    }

    /**
     * itemId is sent to the server, while position is the list index removed once the server
     * confirms the delete.
     */
    private fun deleteCreditDialog(itemId: Int, position: Int) {
        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog_delete)
        val window: Window = dialog.getWindow()!!
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        // Back press dismisses the dialog without any server call.
        dialog.setCancelable(true)
        dialog.getWindow()!!.getAttributes().windowAnimations =
            R.style.DialogAnimationScale

        dialog.show()
        val delete_img = dialog.findViewById(R.id.delete_image) as ImageView
        val delete_animation = AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation)
        // The loaded animation plays on the dialog's image while it is open.
        delete_img.startAnimation(delete_animation)
        val dialog_Title = dialog.findViewById(R.id.txt_dialogTitle) as TextView
        dialog_Title.text = mcontext.getString(R.string.delete_credit)
        val no_btn = dialog.findViewById(R.id.butt_no) as Button
        val yes_btn = dialog.findViewById(R.id.butt_yes) as Button
        // Choosing no only closes the dialog; nothing is sent.
        no_btn.setOnClickListener { dialog.cancel() }
        yes_btn.setOnClickListener {

            // The progress bar goes up before the request, and both callbacks hide it first so it
            // is not left showing.
            showMyProgressBar()
            RetroWeb.getClient.deletedCredit(
                Constant.bearer+mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,itemId)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()

                        // A non-2xx response, or isValue false, leaves the list unchanged and the
                        // dialog open, and this code shows no message.
                        if (response.isSuccessful) {
                            val responseBody = response.body()
                              if (responseBody!!.isValue) {
                                  deleteItem(position)
                                  dialog.cancel()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Looks up the row views once per inflated row, so binding only sets values. itemView must be
     * non-null or the !! throws.
     */
    inner class CreditCardHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val swipeContainer: SwipeLayout = itemView!!.findViewById(R.id.swipeContainer)
        val  deleteCard: TextView = itemView!!.findViewById(R.id.butt_deleteCard)
        val  editCard: TextView = itemView!!.findViewById(R.id.butt_editCard)
        val  cardName: TextView = itemView!!.findViewById(R.id.txt_cardName)
        val cardNumber: TextView = itemView!!.findViewById(R.id.txt_cardNumber)


    }
}
