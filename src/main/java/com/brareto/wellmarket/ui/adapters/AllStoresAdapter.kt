/*
 * Shows stores in a list: each row loads the store image with Glide and shows the name, the
 * description and the rating, both as a rating bar and as text. A tap on a row goes to
 * itemClickListener with the row view and its position, so the caller decides what opening a store
 * does.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.R
import com.bumptech.glide.Glide
import java.util.ArrayList

class AllStoresAdapter(context: Context,data: ArrayList<SellersModel>,layoutId:Int):
    ParentRecyclerAdapter<SellersModel>(
        context,
        data,
        layoutId
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val inflater = LayoutInflater.from(mcontext)
        val v1 = inflater.inflate(layoutId, parent, false)
        return ShopsHolder(v1)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val  model = data[position]
        holder as ShopsHolder
        Glide.with(mcontext).load(model.image).into(holder.shopImage)
        holder.shopName.text = model.name
        // The txt_distance label receives the rate text, so a rate of 3.5 reads "(3.5 / 5 )".
        holder.shopDistance.text = "("+model.rate+" / 5 )"
        holder.shopDescription.text = model.desc
        holder.shopRate.rating = model.rate.toFloat()
        holder.itemView.setOnClickListener {
            // itemClickListener must be set before any row is tapped, because !! throws when it is
            // null; the position passed is the one captured at bind time.
            itemClickListener!!.onItemClick(it, position)
        }
    }

    /**
     * Nested rather than inner, so the holder keeps no reference to the adapter.
     */
    class ShopsHolder(itemView: View): ParentRecyclerViewHolder(itemView) {
        val shopName: TextView = itemView.findViewById(R.id.txt_productName)
        val shopDistance: TextView = itemView.findViewById(R.id.txt_distance)
        val shopDescription: TextView = itemView.findViewById(R.id.txt_shopDisc)
        val shopImage: ImageView = itemView.findViewById(R.id.image_shop)
        val shopRate: AppCompatRatingBar = itemView.findViewById(R.id.rate_shop)
    }
}
