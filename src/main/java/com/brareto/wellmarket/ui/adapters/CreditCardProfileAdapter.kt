/*
 * Binds a list of CreditCardsModel to rows of the layout passed in, showing only each card's name.
 * The holder is created once per inflated row and keeps the TextView with id txt_address.
 * onBindViewHolder writes the model's name into it. No click or swipe handling is set, so rows are
 * display-only.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.CreditCardsModel
import com.brareto.wellmarket.R
import java.util.ArrayList

class CreditCardProfileAdapter (context: Context, data: ArrayList<CreditCardsModel>, layoutId:Int): ParentRecyclerAdapter<CreditCardsModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return AddressHolder(LayoutInflater.from(mcontext).inflate(layoutId,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        val viewHolder = holder as AddressHolder
        viewHolder.addressName.text = model.name



    }



    /**
     * itemView must be non-null; the !! throws at construction otherwise.
     */
    inner class AddressHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val addressName: TextView = itemView!!.findViewById(R.id.txt_address)



    }
}
