/*
 * Lists addresses read-only: each row, inflated from the caller's layoutId, shows only the address
 * text of its AddressModel in txt_address. No click listeners are attached, so these rows cannot
 * edit or delete anything.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.AddressModel
import com.brareto.wellmarket.R
import java.util.ArrayList

class AddressProfileAdapter(context: Context,data: ArrayList<AddressModel>, layoutId:Int):

    ParentRecyclerAdapter<AddressModel>(
        context,
        data,
        layoutId
    ){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val inflater = LayoutInflater.from(mcontext)
        val v1 = inflater.inflate(layoutId, parent, false)
        return AddressHolder(v1)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val current = data[position]
        holder as AddressHolder
        // Only the address field is shown; title and phone are not used by this adapter.
        holder.addressName.text = current.address
    }
    inner class AddressHolder(itemView: View): ParentRecyclerViewHolder(itemView) {
        val addressName:TextView = itemView.findViewById(R.id.txt_address)
    }
}
