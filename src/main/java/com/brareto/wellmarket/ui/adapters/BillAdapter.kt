/*
 * Lists bill entries in a RecyclerView, one rv_card_bill row per BillModel, showing its seller,
 * price, tax and shippingPrice as plain text. The context and data list come from
 * ParentRecyclerAdapter; BillHolder finds the four TextViews once per inflated view, so each bind
 * only assigns text.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BillModel
import com.brareto.wellmarket.R

class BillAdapter (context: Context, data: ArrayList<BillModel>) :
    ParentRecyclerAdapter<BillModel>(context, data) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_bill, parent, false)
        return BillHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a BillHolder; any other
        // holder would throw ClassCastException.
        val billHolder = holder as BillAdapter.BillHolder
        val billModel = data.get(position)
        billHolder.storeName.text = billModel.seller
        billHolder.deliveryCharge.text = billModel.price
        billHolder.deliveryTax.text = billModel.tax
        billHolder.totalDelivery.text = billModel.shippingPrice
    }
    /**
     * Inner, so every holder keeps a reference to its adapter.
     */
    inner class BillHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val storeName: TextView = itemView.findViewById(R.id.txt_storeName)
        val deliveryCharge: TextView = itemView.findViewById(R.id.txt_deliveryCharge)
        val deliveryTax: TextView = itemView.findViewById(R.id.deliveryTax)
        val totalDelivery: TextView = itemView.findViewById(R.id.totalDelivery)
    }
}
