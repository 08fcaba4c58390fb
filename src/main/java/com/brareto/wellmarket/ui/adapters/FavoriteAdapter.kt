/*
 * Shows the user's favorite products as swipeable cards and lets each one be removed or opened.
 * onCreateViewHolder inflates rv_card_favourits into a FavoriteHolder, and onBindViewHolder fills
 * it from the FavoriteModel at that position and wires its two buttons. The delete button opens a
 * confirmation dialog. Its yes button calls likeProduct with the bearer token and app language,
 * and only a successful response with a true isValue calls deleteItem and closes the dialog. The
 * add button opens ProductDetailsActivity for the product id.
 */
package com.brareto.wellmarket.ui.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.FavoriteModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.ProductDetailsActivity
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Uses mcontext, data, mSharedPrefManager, mLanguagePrefManager and the progress bar helpers, all
 * inherited from ParentRecyclerAdapter.
 */
class FavoriteAdapter : ParentRecyclerAdapter<FavoriteModel> {

    constructor(context: Context, data: ArrayList<FavoriteModel>) : super(context, data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_favourits, parent, false)
        return FavoriteHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as FavoriteHolder
        // A null data list or a null entry throws here, and position must lie within the list.
        val model = data?.get(position)!!


        // The swipe setup is repeated on every bind because holders are reused across rows.
        viewHolder.swipeContainer.setShowMode(SwipeLayout.ShowMode.PullOut)
        viewHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeContainer.findViewById<View>(R.id.delete))
        viewHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)


        Glide.with(mcontext).load(model.image).into(viewHolder.image)
        viewHolder.productName.text = model.name
        // The price is shown in the Double's string form followed by the currency word, so 150.0
        // appears as 150.0 and then R.string.rial.
        viewHolder.price.text = "" + model.price + " " + mcontext.getString(R.string.rial)
        // A non-zero price2 is treated as the old price: it is struck through and the discount is
        // derived from it.
        if (model.price2 != 0.0) {
            viewHolder.line.visibility = View.VISIBLE
            viewHolder.price2.text = "" + model.price2 + " " + mcontext.getString(R.string.rial)
            viewHolder.price2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)

            var discount =
                    ((model.price2 - model.price) / model.price2 * 100)
            viewHolder.discount.text = " " + mcontext.getString(R.string.discount_) + " " + discount.toInt() + " %"
        } else {

            // Without an old price the line view is hidden and the price2 and discount texts are
            // emptied.
            viewHolder.line.visibility = View.GONE
            viewHolder.price2.text = ""
            viewHolder.discount.text = ""
        }
        // The listener captures the product id and the adapter position at bind time, and these
        // are what the dialog later sends and removes.
        viewHolder.deleteCard.setOnClickListener { deleteFromFavoriteDialog(model.id, position) }
        viewHolder.addToShopping.setOnClickListener {
            val intent = Intent(mcontext, ProductDetailsActivity::class.java)
            intent.putExtra("productId", model.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }


    }

    /**
     * Every view of a card is looked up once, when the holder is created, so binding only sets
     * values.
     */
    inner class FavoriteHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val swipeContainer: SwipeLayout = itemView.findViewById(R.id.swipeContainer)
        val deleteCard: TextView = itemView.findViewById(R.id.butt_deleteCard)
        val image: ImageView = itemView.findViewById(R.id.image_shop)

        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val price: TextView = itemView.findViewById(R.id.txt_price)
        val price2: TextView = itemView.findViewById(R.id.txt_productPrice2)
        val line: View = itemView.findViewById(R.id.txt_line)
        val discount: TextView = itemView.findViewById(R.id.txt_discount)
        val addToShopping: Button = itemView.findViewById(R.id.butt_addToShopping)


    }

    /**
     * Builds a cancelable dialog with no title from card_dialog, with a transparent window
     * background so only the layout's own shape shows. The title and buttons are looked up and set
     * after show().
     */
    private fun deleteFromFavoriteDialog(productId: Int, position: Int) {
        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(true)
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()
        val dialog_title = dialog.findViewById<TextView>(R.id.txt_dialogTitle)
        dialog_title.text = mcontext.getString(R.string.delete_from_favorite)


        val no = dialog.findViewById<Button>(R.id.butt_no)
        no.setOnClickListener { dialog.cancel() }
        val yes = dialog.findViewById<Button>(R.id.butt_yes)
        yes.setOnClickListener {
            // The progress bar is hidden first thing in both callbacks, so it does not stay up
            // once the call ends.
            showMyProgressBar()
            val getClient = RetroWeb.getClient
            // The stored token is sent with the bearer prefix from Constant.
            val token = Constant.bearer + mSharedPrefManager.token
            val language = mLanguagePrefManager.appLanguage!!
            // liking an already liked product removes it from the favorites
            getClient.likeProduct(token, language, productId)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            val model = response.body()
                            // The dialog stays open when the server answers isValue false or a
                            // non-success status. Only a confirmed removal reaches deleteItem.
                            if (model?.isValue!!) {
                                deleteItem(position)
                                dialog.cancel()
                            }
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        // Failures go to CommonUtil.handleException with the context, and the
                        // dialog stays open.
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()
                    }
                })
        }
    }
}
