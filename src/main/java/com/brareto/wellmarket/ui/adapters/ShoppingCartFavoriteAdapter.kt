/*
 * Shows rows of DeletedCardModel entries and lets the user change each row's selected quantity,
 * delete the entry for good, or move it back into the shopping cart. Each action builds or
 * forwards a model to a ShoppingViewModel taken from the host context, so that context must be a
 * FragmentActivity. Quantity changes only write through updateData and call no adapter method.
 * Delete and restore also call deleteItem with the row position. The plus and minus buttons read
 * the current quantity from the quantity text view, not from the model.
 */
package com.brareto.wellmarket.ui.adapters

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.room.DeletedCardModel
import com.brareto.wellmarket.room.ShoppingCardModel
import com.brareto.wellmarket.room.ShoppingViewModel
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

import java.util.ArrayList

class ShoppingCartFavoriteAdapter(
    context: Context, data: ArrayList<DeletedCardModel>
) : ParentRecyclerAdapter<DeletedCardModel>(context, data) {
    /**
     * Each method that uses it assigns it from ViewModelProvider first, so the shown code never
     * reads it unset; lateinit would throw if it were read earlier.
     */
    private lateinit var deletedViewModel: ShoppingViewModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_shopping_favorite_cart, parent, false)
        return ShoppingCartHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ShoppingCartHolder instances.
        val shoppingCartHolder = holder as ShoppingCartHolder
        val deletedCardModel = data[position]
        //set image
        Glide.with(mcontext!!).load(deletedCardModel.imageDeleted).into(shoppingCartHolder.productImage)
        shoppingCartHolder.productName.text = deletedCardModel.nameDeleted
        shoppingCartHolder.productDes.text = deletedCardModel.descDeleted
        // The price shown is the unit price times the selected quantity. For example, priceDeleted
        // 2000 and selectedQuantityDeleted "3" give 6000 between the price and rial strings. A
        // null quantity string throws here, and so does a non-numeric one.
        shoppingCartHolder.productPrice.text =
            mcontext!!.getString(R.string.price) + " " + (deletedCardModel.priceDeleted * deletedCardModel.selectedQuantityDeleted!!
                .toInt()).toString() + " " + mcontext!!.getString(R.string.rial)
        shoppingCartHolder.productQuantity.text = deletedCardModel.selectedQuantityDeleted
        shoppingCartHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        // In PullOut mode, dragging from the left edge reveals bottom_wrapper; the right edge is
        // registered with no view.
        shoppingCartHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, shoppingCartHolder.swipeContainer.findViewById(R.id.bottom_wrapper))
        shoppingCartHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)
        shoppingCartHolder.increase.setOnClickListener {
            // This is the upper limit. Once the shown quantity equals the available
            // quantityDeleted (for example 5 of 5), the click shows a toast instead of
            // incrementing.
            if (deletedCardModel.quantityDeleted == shoppingCartHolder.productQuantity.text.toString().toInt()) {
                CommonUtil.makeToast(mcontext, mcontext?.getString(R.string.enough))
            } else {
                val quantity = shoppingCartHolder.productQuantity.text.toString().toInt() + 1
                // Builds a new model with the incremented quantity stored as a string and
                // quantityPrice recomputed. For example, quantity 4 at price 2000 gives 8000. The
                // other fields are copied, and the last flag is set to true.
                updateData(
                    DeletedCardModel(
                        deletedCardModel.id,
                        deletedCardModel.groupIdDeleted,
                        deletedCardModel.quantityDeleted,
                        quantity.toString(),
                        deletedCardModel.imageDeleted,
                        deletedCardModel.priceDeleted,
                        quantity * deletedCardModel.priceDeleted,
                        deletedCardModel.descDeleted,
                        deletedCardModel.nameDeleted,
                        true
                    )
                )
            }
        }
        shoppingCartHolder.decrease.setOnClickListener {
            // This is the lower bound. At 1 the click does nothing, so this button never takes the
            // quantity below 1.
            if (shoppingCartHolder.productQuantity.text.toString().toInt() !=
                1) {
                val quantity = shoppingCartHolder.productQuantity.text.toString().toInt() - 1
                updateData(
                    DeletedCardModel(
                        deletedCardModel.id,
                        deletedCardModel.groupIdDeleted,
                        deletedCardModel.quantityDeleted,
                        quantity.toString(),
                        deletedCardModel.imageDeleted,
                        deletedCardModel.priceDeleted,
                        deletedCardModel.priceDeleted * quantity,
                        deletedCardModel.descDeleted,
                        deletedCardModel.nameDeleted,
                        true
                    )
                )
            }
        }
        //delete cart
        shoppingCartHolder.buttFinalyDeleteCard.setOnClickListener {
            Log.e("<<<ID", deletedCardModel.id.toString())
            // The position captured at bind time is passed on so the row can be removed after the
            // user confirms.
            deleteShopCard(deletedCardModel, position)
        }
        //add to card again : deleted item to shoppingCartModel
        shoppingCartHolder.buttAddToCard.setOnClickListener {
            addToCardAgain(deletedCardModel, position)
        }
    }

    private fun deleteShopCard(
        deletedCardModel: DeletedCardModel,
        pos: Int
    ) {
        // Opens a confirmation dialog with an animated delete image. Only the yes button changes
        // stored data.
        val dialog = Dialog(mcontext!!)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.card_dialog)
        // Because the dialog is not cancelable, back presses and outside taps are ignored, and
        // only the two buttons close it.
        dialog.setCancelable(false)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()
        dialog.findViewById<ImageView>(R.id.delete_image).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.delete_image).startAnimation(
            AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation)
        )
        dialog.findViewById<TextView>(R.id.txt_dialogTitle)
            .text = mcontext!!.getString(R.string.delete_product)
        dialog.findViewById<Button>(R.id.butt_no).setOnClickListener { dialog.cancel() }
        dialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {
            dialog.cancel()
            // On yes, the record is removed from the deleted-card store through the view model,
            // and then the row at pos is removed from the adapter.
            deletedViewModel = ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
            deletedViewModel.deleteDeletedCard(deletedCardModel)
            deleteItem(pos)
        }
    }

    /**
     * Sends the rebuilt model with its new quantity and total price to the view model as an update
     * of the deleted-card record.
     */
    private fun updateData(deletedCardModel: DeletedCardModel) {
        deletedViewModel = ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
        //update price and quantity
        deletedViewModel.updateDeletedCard(deletedCardModel)
    }

    /**
     * Copies every field of the deleted entry into a ShoppingCardModel with the last flag set to
     * false. It inserts that into the cart first, then deletes the deleted-card record and removes
     * the row.
     */
    private fun addToCardAgain(deletedCardModel: DeletedCardModel, pos: Int) {
        deletedViewModel = ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
        val shoppingCardModel = ShoppingCardModel(
            deletedCardModel.id,
            deletedCardModel.groupIdDeleted,
            deletedCardModel.quantityDeleted,
            deletedCardModel.selectedQuantityDeleted,
            deletedCardModel.imageDeleted,
            deletedCardModel.priceDeleted,
            deletedCardModel.quantityPriceDeleted,
            deletedCardModel.descDeleted,
            deletedCardModel.nameDeleted,
            false
        )
        deletedViewModel.insert(shoppingCardModel)
        //remove from deleted card db
        deletedViewModel.deleteDeletedCard(deletedCardModel)
        deleteItem(pos)
    }

    /**
     * Looks up every child view once when the holder is created. A null itemView makes the first
     * lookup throw.
     */
    inner class ShoppingCartHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView
        val productName: TextView
        val productDes: TextView
        val productPrice: TextView
        val productQuantity: TextView
        val increase: ImageView
        val decrease: ImageView
        val swipeContainer: SwipeLayout
        val buttFinalyDeleteCard: TextView
        val buttAddToCard: Button

        init {
            productImage = itemView!!.findViewById(R.id.image_product)
            productName = itemView.findViewById(R.id.txt_productName)
            productDes = itemView.findViewById(R.id.txt_productDisc)
            productPrice = itemView.findViewById(R.id.txt_price)
            productQuantity = itemView.findViewById(R.id.txt_productQuantity)
            increase = itemView.findViewById(R.id.butt_increase)
            decrease = itemView.findViewById(R.id.butt_decrease)
            swipeContainer = itemView.findViewById(R.id.swipeContainer)
            buttFinalyDeleteCard = itemView.findViewById(R.id.butt_finalyDeleteCard)
            buttAddToCard = itemView.findViewById(R.id.butt_returnToCard)
        }
    }
}
