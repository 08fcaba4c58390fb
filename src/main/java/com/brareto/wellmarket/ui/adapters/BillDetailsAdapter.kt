/*
 * Shows the product lines of a bill: each rv_card_bill_details row displays a ProductModel's name,
 * qty and price. Holders cache their TextViews when created, and each bind refills them from the
 * inherited data list at the given position, so a recycled row never keeps old values.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.ProductModel
import com.brareto.wellmarket.R

class BillDetailsAdapter (context: Context, data: ArrayList<ProductModel>) :
    ParentRecyclerAdapter<ProductModel>(context, data) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_bill_details, parent, false)
        return BillDetailsHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // Safe only because onCreateViewHolder creates nothing but BillDetailsHolder; another
        // holder type would throw ClassCastException here.
        val billDetailsHolder = holder as BillDetailsAdapter.BillDetailsHolder
        val productModel = data.get(position)
        billDetailsHolder.productName.text = productModel.name
        // qty is not text, so it is converted with toString(); price is already a string. No
        // rounding, currency or locale formatting is applied.
        billDetailsHolder.productQuantity.text = productModel.qty.toString()
        billDetailsHolder.productPrice.text = productModel.price.toString()
    }
    /**
     * Looks up the three TextViews in rv_card_bill_details, so that layout must define
     * txt_productName, txt_quantity and txt_price.
     */
    inner class BillDetailsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val productQuantity: TextView = itemView.findViewById(R.id.txt_quantity)
        val productPrice: TextView = itemView.findViewById(R.id.txt_price)
    }
}
