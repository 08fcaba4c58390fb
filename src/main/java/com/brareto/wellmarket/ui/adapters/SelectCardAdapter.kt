/*
 * Shows payment options as a single-choice list, each row with a name, an icon picked by type, and
 * a radio image. indexCard holds the chosen position and is -1 until a tap. A tap stores the
 * position, rebinds all rows and reports to itemClickListener. Only the chosen row shows its
 * number area, and that area's text depends on whether the option has a nonzero id or is a wallet.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.CreditCardsModel
import com.brareto.wellmarket.R

class SelectCardAdapter(context: Context, data: ArrayList<CreditCardsModel>) :
    ParentRecyclerAdapter<CreditCardsModel>(context, data) {

    var indexCard = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v =
            LayoutInflater.from(mcontext).inflate(R.layout.rv_card_select_pay, parent, false)
        return SelectAddressHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as SelectAddressHolder
        val model = data[position]

        myHolder.cardName.text = model.name

        // The index is set before notifyDataSetChanged so every rebind compares against the new
        // choice. A null itemClickListener makes !! throw here.
        myHolder.cardSelected.setOnClickListener {
            indexCard = position
            notifyDataSetChanged()
            itemClickListener!!.onItemClick(it, position)
        }

        // Any type other than "wallet" or "cash", including an unknown one, gets the generic card
        // icon.
        if (model.type == "wallet") {
            myHolder.cardImage.setImageResource(R.drawable.digitalwallet)
        } else if (model.type == "cash") {
            myHolder.cardImage.setImageResource(R.drawable.cashondelivery)
        } else myHolder.cardImage.setImageResource(R.drawable.card)

        if (indexCard == position) {
            myHolder.layouCardNumber.visibility = View.VISIBLE
            myHolder.cardSelected.setImageResource(R.drawable.radioonbutton)
            // The id is checked before the type, so a wallet with a nonzero id also gets the
            // masked text. For example, a selected "cash" option with id 0 shows the number area
            // with empty text.
            if (model.id != 0) {
                // saved cards show a masked number
                myHolder.cardNum.text =
                    mcontext.getString(R.string.card_number) + " ################"

            } else if (model.type == "wallet") {
                myHolder.cardNum.text = model.number
            } else myHolder.cardNum.text = ""

        } else {
            // cardNum is left as it was, but INVISIBLE hides any stale text while keeping the
            // row's height unchanged.
            myHolder.cardSelected.setImageResource(R.drawable.radiooffbutton)
            myHolder.layouCardNumber.visibility = View.INVISIBLE
        }

    }


    inner class SelectAddressHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val cardSelected: ImageView = itemView.findViewById(R.id.radio_card)
        val cardName: TextView = itemView.findViewById(R.id.txt_payType)
        val layouCardNumber: LinearLayout = itemView.findViewById(R.id.layoutCardNumber)
        val cardNum: TextView = itemView.findViewById(R.id.cardNum)
        val cardImage: ImageView = itemView.findViewById(R.id.card_image)
    }
}
