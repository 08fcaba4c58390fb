/*
 * Shows each of the user's orders as a row with its id, creation time and status text, and opens
 * the order-details screen for a tapped row. The row's colour comes from the numeric status field,
 * while the shown text comes from the separate status2 field. A tap builds an explicit intent that
 * carries only the order id, starts it from the adapter's context and then calls the split
 * animation helper with that same context.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.UserOrderModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.OrderDetailsActivity

class UserOrderAdapter(context: Context, data: ArrayList<UserOrderModel>) : ParentRecyclerAdapter<UserOrderModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return UserOrderHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_user_orders,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val showAllHolder = holder as UserOrderHolder
        val listItem = data[position]

        showAllHolder.orderNumber.text = listItem.id.toString()
        showAllHolder.orderDate.text = listItem.createdAt
        showAllHolder.orderStatus.text = listItem.status2
        // Status 5 is green, status 6 is red, and any other code is dark gray. Every branch sets a
        // colour so that a reused holder never keeps the previous row's colour.
        when(listItem.status){
            5 -> {
                showAllHolder.orderStatus.setTextColor(ContextCompat.getColor(mcontext,R.color.colorGreen))
            }
            6 -> {
                showAllHolder.orderStatus.setTextColor(ContextCompat.getColor(mcontext,R.color.colorRed))
            }
            else -> {
                showAllHolder.orderStatus.setTextColor(ContextCompat.getColor(mcontext,R.color.colorDarkGray))
            }
        }
        showAllHolder.itemView.setOnClickListener {
            val intent = Intent(mcontext, OrderDetailsActivity::class.java)
            // The details screen gets only the order's id, under the extra key "orderId", and no
            // other order data.
            intent.putExtra("orderId", listItem.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }

    }
    inner class UserOrderHolder(itemView : View) : ParentRecyclerViewHolder(itemView){
        val orderNumber : TextView = itemView.findViewById(R.id.txt_number)
        val orderDate : TextView = itemView.findViewById(R.id.txt_date)
        val orderStatus : TextView = itemView.findViewById(R.id.txt_status)
    }
}
