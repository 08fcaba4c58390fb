/*
 * Lists finished orders as bill rows and opens BillDetailsActivity for the chosen one. Unlike the
 * other adapters, it always inflates rv_card_all_bills instead of taking a layout from the caller.
 * onBindViewHolder copies the order id, the created and delivered dates and times, and the
 * discounted total into an AllBillsHolder. The show-bill button forwards the id and the same four
 * date and time strings as intent extras.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.FinishedOrderModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.sidemenu.BillDetailsActivity
import java.util.ArrayList

class AllBillsAdapter(context: Context,data: ArrayList<FinishedOrderModel>):
    ParentRecyclerAdapter<FinishedOrderModel>(context,data){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val inflater = LayoutInflater.from(mcontext)
        val v1 = inflater.inflate(R.layout.rv_card_all_bills, parent, false)
        return AllBillsHolder(v1)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only AllBillsHolder instances.
        holder as AllBillsHolder
        val model = data[position]
        // The order number shown is just the id rendered with toString.
        holder.orderNumber.text = model.id.toString()
        holder.orderDate.text = model.createdAtDate
        holder.orderTime.text = model.createdAtTime
        holder.orderReceiveDate.text = model.deliveredDate
        holder.orderReceiveTime.text = model.deliveredTime
        // priceAfterDiscount is a String, joined with a space and the rial string; for example,
        // "120" shows as 120, a space, then that currency label.
        holder.totalOrder.text = model.priceAfterDiscount+" "+mcontext.getString(R.string.rial)
        holder.showBill.setOnClickListener {
            // The receiving screen must read these extra keys by these exact names. Note that
            // "createTime" carries createdAtTime.
            val intent = Intent(mcontext, BillDetailsActivity::class.java)
            // The id must be non-null here, or !! throws when the button is tapped.
            intent.putExtra("billId", model.id!!)
            intent.putExtra("createTime", model.createdAtTime)
            intent.putExtra("deliveredTime", model.deliveredTime)
            intent.putExtra("createdAtDate", model.createdAtDate)
            intent.putExtra("deliveredDate", model.deliveredDate)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }
    }
    inner class AllBillsHolder(itemView: View): ParentRecyclerViewHolder(itemView) {
        val orderNumber: TextView = itemView.findViewById(R.id.txt_orderNumber)
        val orderDate: TextView = itemView.findViewById(R.id.txt_orderDate)
        val orderTime: TextView = itemView.findViewById(R.id.txt_orderTime)
        val orderReceiveDate: TextView = itemView.findViewById(R.id.txt_receiveDate)
        val orderReceiveTime: TextView = itemView.findViewById(R.id.txt_receiveTime)
        val totalOrder: TextView = itemView.findViewById(R.id.txt_totalOrder)
        val showBill: Button = itemView.findViewById(R.id.butt_showBill)
    }
}
