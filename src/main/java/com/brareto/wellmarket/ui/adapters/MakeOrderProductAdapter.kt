/*
 * Shows one card per OrderModel, each with a nested list of that order's products and a breakdown
 * of its charges. onBindViewHolder casts the holder to ProductHolder and gives the card's inner
 * RecyclerView its own OrderProductAdapter. It then writes each charge as the value taken from
 * OrderModel followed by the localized currency word.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.OrderModel
import com.brareto.wellmarket.R

import java.util.ArrayList

class MakeOrderProductAdapter(context: Context, data: ArrayList<OrderModel>) :
    ParentRecyclerAdapter<OrderModel>(context, data) {

    /**
     * Looks up the nested product list and the charge and tax fields once per inflated card.
     */
    inner class ProductHolder (itemView: View) : ParentRecyclerViewHolder(itemView) {
        val rvProducts : RecyclerView = itemView.findViewById(R.id.rv_products)
        val totalOrder: TextView = itemView.findViewById(R.id.txt_totalOrder)
        val orderTax : TextView = itemView.findViewById(R.id.txt_orderTax)
        val deliveryCharge: TextView = itemView.findViewById(R.id.txt_deliveryCharge)
        val deliveryTax: TextView = itemView.findViewById(R.id.txt_deliveryTax)
        val totalAmount: TextView = itemView.findViewById(R.id.txt_totalAmount)
        val discount : TextView = itemView.findViewById(R.id.txt_discount)
        val tvAppTaxNum : TextView = itemView.findViewById(R.id.txt_appTaxNum)
        val tvSellerTax : TextView = itemView.findViewById(R.id.txt_sellerTax)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ProductHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_make_order_product, parent, false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ProductHolder
        val myModel = data[position]
        // Each bind gives the nested list a fresh LinearLayoutManager and a new
        // OrderProductAdapter, so a recycled card never keeps the previous order's products.
        myHolder.rvProducts.layoutManager =LinearLayoutManager(mcontext)
        myHolder.rvProducts.adapter = OrderProductAdapter(mcontext,myModel.products,0)
        // These two ids are shown exactly as stored, with no currency suffix.
        myHolder.tvAppTaxNum.text = myModel.app_commercial_num
        myHolder.tvSellerTax.text = myModel.commerical_id
        // Amounts are joined as text, not formatted or calculated; for example, a totalPrice of
        // "150" becomes "150 " followed by the rial string resource.
        myHolder.totalOrder.text = (myModel.totalPrice + " " + mcontext.getString(R.string.rial));
        myHolder.orderTax.text =   (myModel.tax + " " + mcontext.getString(R.string.rial))
        myHolder.discount.text =  (myModel.discount + " " + mcontext.getString(R.string.rial))
        myHolder.deliveryCharge.text = (myModel.shippingPrice + " " + mcontext.getString(R.string.rial))
        myHolder.deliveryTax.text =  (myModel.delivery_tax + " " + mcontext.getString(R.string.rial))
        // The total line shows priceAfterDiscount as received; no sum is computed here.
        myHolder.totalAmount.text = (myModel.priceAfterDiscount + " " + mcontext.getString(R.string.rial))

    }

}
