/*
 * Shows saved addresses as a single-choice list, with a title, address and phone per row and a
 * radio image marking the chosen row. indexAddress holds the chosen position and starts at -1, so
 * no row is marked until a tap. A tap stores the position, rebinds all rows and then reports the
 * tap to itemClickListener.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.AddressModel
import com.brareto.wellmarket.R

class SelectAddressAdapter(context: Context, data: ArrayList<AddressModel>) :
    ParentRecyclerAdapter<AddressModel>(context, data) {

    /**
     * Public, so callers can read the user's choice or preselect a row; -1 means none.
     */
    var indexAddress = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v =
            LayoutInflater.from(mcontext).inflate(R.layout.rv_card_select_address, parent, false)
        return SelectAddressHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as SelectAddressHolder
        val model = data[position]

        myHolder.addressName.text = model.title
        myHolder.addressDetails.text = model.address
        myHolder.phone.text = model.phone

        // The index is stored before notifyDataSetChanged so the rebind sees it. itemClickListener
        // must already be set, because !! throws when it is null.
        myHolder.addressSelected.setOnClickListener {
            indexAddress = position
            notifyDataSetChanged()
            itemClickListener!!.onItemClick(it, position)
        }

        // Both branches are needed because holders are recycled, and a reused view would otherwise
        // keep the previous row's on image.
        if (indexAddress == position) {
            myHolder.addressSelected.setImageResource(R.drawable.radioonbutton)

        } else {
            myHolder.addressSelected.setImageResource(R.drawable.radiooffbutton)
        }
    }


    inner class SelectAddressHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val addressSelected: ImageView = itemView.findViewById(R.id.radio_address)
        val addressName: TextView = itemView.findViewById(R.id.txt_addressName)
        val addressDetails: TextView = itemView.findViewById(R.id.txt_address)
        val phone: TextView = itemView.findViewById(R.id.txt_phone)


    }
}
