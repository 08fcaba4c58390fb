/*
 * Binds each ShoppingCardModel to a swipeable cart row showing image, name, description, line
 * price and selected quantity. The increase and decrease buttons change the shared
 * ShoppingCartFragment.totalPrice, relabel ShoppingCartFragment.buttonOrder with the new total,
 * and write a rebuilt model through ShoppingViewModel.update. Swiping reveals a delete area that
 * opens a confirmation dialog. Confirming stores a DeletedCardModel copy, deletes the card from
 * the view model and removes the row from the adapter list. The view model is looked up from the
 * hosting activity on every write, so the context must be a FragmentActivity.
 */
package com.brareto.wellmarket.ui.adapters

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
import android.widget.RelativeLayout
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
import com.brareto.wellmarket.ui.fragments.ShoppingCartFragment
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

class ShoppingCartAdapter(context: Context, data: ArrayList<ShoppingCardModel>) :
    ParentRecyclerAdapter<ShoppingCardModel>(context, data) {

    /**
     * Assigned just before each use in updateData and in the dialog's yes handler, so reading it
     * elsewhere first would throw UninitializedPropertyAccessException.
     */
    private lateinit var shoppingViewModel: ShoppingViewModel


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_shopping_cart, parent, false)
        return ShoppingCartHolder(v)
    }

    override fun onBindViewHolder(
        holder: ParentRecyclerViewHolder,
        position: Int
    ) {
        val holder1 = holder as ShoppingCartHolder
        val model = data.get(position)
        Glide.with(mcontext).load(model.image).into(holder1.productImage)
        holder1.productName.setText(model.name)
        holder1.productDes.setText(model.desc)
        // The line total is the unit price times the parsed selectedQuantity string: a price of
        // 2000 with quantity "3" shows 6000 between the price and rial labels.
        holder1.productPrice.setText(mcontext.getString(R.string.price) + " " + model.price * model.selectedQuantity.toInt() + " " + mcontext.getString(R.string.rial))
        holder1.productQuantity.setText(model.selectedQuantity)

        holder1.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        // Only the left edge reveals the delete area; the right edge gets no view.
        holder1.swipeContainer.addDrag(
            SwipeLayout.DragEdge.Left,
            holder1.swipeContainer.findViewById(R.id.delete)
        )
        holder1.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)

        holder1.increase.setOnClickListener {
            // The displayed count is compared with model.quantity, which acts as the stock limit.
            // At that limit a toast is shown and nothing else changes.
            if (model.quantity == holder1.productQuantity.text.toString().toInt()) {
                CommonUtil.makeToast(mcontext, mcontext.getString(R.string.enough))
            } else {
                // The count is read from the row's TextView rather than the model, and this
                // handler does not rewrite that TextView itself.
                var quantity = holder1.productQuantity.text.toString().toInt()
                ShoppingCartFragment.totalPrice += model.price
                ShoppingCartFragment.buttonOrder!!.setText(mcontext.getString(R.string.order_now) + " - " + ShoppingCartFragment.totalPrice + " " + mcontext.getString(R.string.rial))
                // Arguments are evaluated left to right, so ++quantity runs before model.price *
                // quantity. With a shown count of 2 and a price of 500, this stores "3" with a
                // quantityPrice of 1500, and the total grows by 500.
                updateData(
                    ShoppingCardModel(
                        model.id,
                        model.groupId,
                        model.quantity,
                        (++quantity).toString(),
                        model.image,
                        model.price,
                        model.price * quantity,
                        model.desc,
                        model.name,
                        false
                    )
                )
            }
        }

        holder1.decrease.setOnClickListener {
            // A count of 1 is left unchanged; dropping the item goes through the delete area
            // instead.
            if (holder1.productQuantity.text.toString().toInt() != 1) {
                var quantity = holder1.productQuantity.text.toString().toInt()
                ShoppingCartFragment.totalPrice -= model.price
                ShoppingCartFragment.buttonOrder!!.setText(mcontext.getString(R.string.order_now) + " - " + ShoppingCartFragment.totalPrice + " " + mcontext.getString(R.string.rial))
                // As with increase, --quantity runs first, so 3 at a price of 500 stores "2" with
                // a quantityPrice of 1000.
                updateData(
                    ShoppingCardModel(
                        model.id,
                        model.groupId,
                        model.quantity,
                        (--quantity).toString(),
                        model.image,
                        model.price,
                        model.price * quantity,
                        model.desc,
                        model.name,
                        false
                    )
                )
            }
        }

        holder1.deleteCard.setOnClickListener {
            Log.e("<<<ID", model.id.toString())
            // Passes the position captured when this row was bound, which is the index deleteItem
            // removes.
            deleteShopCard(model, position)
        }
    }

    private fun deleteShopCard(shoppingCard: ShoppingCardModel, pos:Int) {
        val dialog = Dialog(mcontext)
        // A transparent window background lets the card_dialog layout's own shape show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.card_dialog)
        // Back and outside touches can't dismiss it, so only the yes and no buttons close it.
        dialog.setCancelable(false)


        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()

        dialog.findViewById<ImageView>(R.id.delete_image).visibility = View.VISIBLE
        val animation =
            AnimationUtils.loadAnimation(mcontext,
                R.anim.infint_animation
            )
        dialog.findViewById<ImageView>(R.id.delete_image).startAnimation(animation)
        dialog.findViewById<TextView>(R.id.txt_dialogTitle).text =
            mcontext.getString(R.string.delete_product)
        dialog.findViewById<Button>(R.id.butt_no).setOnClickListener {
            dialog.cancel()
        }

        dialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {

            dialog.cancel()

            // Scoped to the activity, so every row and every call gets the same ShoppingViewModel
            // instance.
            shoppingViewModel =
                ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)

            // Copies every field of the card, passing true as the last argument where the quantity
            // updates pass false.
            val model = DeletedCardModel(
                shoppingCard.id,
                shoppingCard.groupId,
                shoppingCard.quantity,
                shoppingCard.selectedQuantity,
                shoppingCard.image,
                shoppingCard.price,
                shoppingCard.quantityPrice,
                shoppingCard.desc,
                shoppingCard.name,
                true
            )
            // The deleted copy is inserted before the card is deleted. After that, the adapter
            // list drops the row so the display matches the data.
            shoppingViewModel.insertDeletedCard(model)
            shoppingViewModel.delete(shoppingCard)
            deleteItem(pos)
        }
    }


    /**
     * Sends the rebuilt card to ShoppingViewModel.update, looking up the activity-scoped view
     * model first.
     */
    private fun updateData(shoppingCard: ShoppingCardModel) {
        shoppingViewModel =
            ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
        shoppingViewModel.update(shoppingCard)
    }

    /**
     * Caches the row's views once so each bind avoids repeated findViewById calls.
     */
    inner class ShoppingCartHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView = itemView.findViewById(R.id.image_product)
        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val productDes: TextView = itemView.findViewById(R.id.txt_productDisc)
        val productPrice: TextView = itemView.findViewById(R.id.txt_productPrice)
        val productQuantity: TextView = itemView.findViewById(R.id.txt_productQuantity)
        val increase: ImageView = itemView.findViewById(R.id.butt_increase)
        val decrease: ImageView = itemView.findViewById(R.id.butt_decrease)
        val swipeContainer: SwipeLayout = itemView.findViewById(R.id.swipeContainer)
        val deleteCard: RelativeLayout = itemView.findViewById(R.id.delete)
    }

}
