/*
 * Binds ProductModel items to order rows built from rv_card_order_product, each showing the image,
 * name, quantity, price and description. The layoutId given to the constructor is passed on to
 * ParentRecyclerAdapter and read back in onBindViewHolder. It does not choose the inflated layout,
 * but a value of 1 makes each row open ProductDetailsActivity for its product.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.ProductModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.ProductDetailsActivity
import com.bumptech.glide.Glide

import java.util.ArrayList

class OrderProductAdapter(
    context: Context,
    data: ArrayList<ProductModel>,
    layoutId: Int
) :
    ParentRecyclerAdapter<ProductModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_order_product, parent, false)
        return ProductHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        var viewHolder = holder as ProductHolder
        val model = data[position]

        Glide.with(mcontext).load(model.image).into(viewHolder.productImage)
        viewHolder.productName.text = model.name
        // Labels come from string resources joined by single spaces, so a qty of 3 reads as the
        // quantity label, a space, then 3. The price line also adds the rial label after the
        // number.
        viewHolder.productCount.text = mcontext.getString(R.string.quantity) +" "+ model.qty.toString()
        viewHolder.productPrice.text = mcontext.getString(R.string.price) +" "+model.price.toString()+ " " + mcontext.getString(R.string.rial)
        viewHolder.productDes.text = model.desc

        // With any layoutId other than 1, no click listener is attached here and rows do nothing
        // when tapped. The listener captures this position's model, so the id it sends belongs to
        // the row that was tapped.
        if(layoutId ==1){
            viewHolder.itemView.setOnClickListener {

                val intent = Intent(mcontext, ProductDetailsActivity::class.java)
                intent.putExtra("productId",model.id)
                mcontext.startActivity(intent)
                MyAnimations.animateSplit(mcontext)
            }
        }

    }


    inner class ProductHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView = itemView!!.findViewById<ImageView>(R.id.image_product)
        val productName: TextView = itemView!!.findViewById<TextView>(R.id.txt_productName)
        val productCount: TextView = itemView!!.findViewById<TextView>(R.id.txt_quantity)
        val productPrice: TextView = itemView!!.findViewById<TextView>(R.id.txt_productPrice)
        val productDes: TextView = itemView!!.findViewById<TextView>(R.id.txt_productDisc)

    }
}
