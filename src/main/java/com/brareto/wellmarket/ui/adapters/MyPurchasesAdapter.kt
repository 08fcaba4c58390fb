/*
 * Lists purchased products as swipeable rows, each with a hidden action that opens a return
 * request for that purchase. onBindViewHolder fills a MyPurchasesHolder from a ProductModel and
 * sets up the SwipeLayout drag edges. It then makes the revealed view start ReturnRequestActivity
 * with the item's orderProductId.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.ProductModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.sidemenu.ReturnRequestActivity
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

import java.util.ArrayList

class MyPurchasesAdapter(context: Context, data: ArrayList<ProductModel>) :
    ParentRecyclerAdapter<ProductModel>(context, data) {
    /**
     * Caches the swipe container, the return action view (id delete), and the image and text views
     * of one row.
     */
    inner class MyPurchasesHolder (itemView: View) : ParentRecyclerViewHolder(itemView) {
        val swipeContainer = itemView.findViewById<SwipeLayout>(R.id.swipeContainer)
        val returnPurchases: LinearLayout = itemView.findViewById(R.id.delete)
        val productImage: ImageView = itemView.findViewById(R.id.image_product)
        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val productDes: TextView = itemView.findViewById(R.id.txt_productDisc)
        val productQuantity: TextView = itemView.findViewById(R.id.txt_quantity)
        val productPrice : TextView = itemView.findViewById(R.id.txt_productPrice)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return MyPurchasesHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_my_purchases, parent, false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as MyPurchasesHolder
        val myModel  = data[position]
        // Dragging from the left edge reveals the delete view, which acts as the return action;
        // the right edge gets no view. These calls run on every bind, including for recycled rows.
        myHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, myHolder.swipeContainer.findViewById(R.id.delete))
        myHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)
        Glide.with(mcontext).load(myModel.image).into(myHolder.productImage)
        myHolder.productName.text = myModel.name
        myHolder.productDes.text = myModel.desc
        // Labels come from string resources, so they follow the app language; for example, a qty
        // of 2 shows the quantity label, a space, then 2.
        myHolder.productQuantity.text = mcontext.getString(R.string.quantity) + " "+ myModel.qty
        // Price reads as label, space, raw price, space, rial word, with no number formatting.
        myHolder.productPrice.text = mcontext.getString(R.string.price) +" "+  myModel.price + " " + mcontext.getString(R.string.rial)

        // The return screen receives the purchase's orderProductId under the key "id".
        myHolder.returnPurchases.setOnClickListener {
             val intent = Intent(mcontext,ReturnRequestActivity::class.java)
                 .putExtra("id",myModel.orderProductId)
             mcontext.startActivity(intent)
            // The slide-up transition is applied right after startActivity so that it animates the
            // opening of the return screen.
            MyAnimations.animateSlideUp(mcontext)
        }
    }

}
