/*
 * Shows a list of OptionsModel feature/value pairs, one row per item, with row backgrounds
 * alternating between white and colorOpenGray. onCreateViewHolder inflates rv_card_opitions and
 * wraps it in an OptionsHolder, which looks up the row's views once. onBindViewHolder then fills
 * that holder from data at the given position.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.OptionsModel
import com.brareto.wellmarket.R

import java.util.ArrayList

class OptionsAdapter(
    context: Context,
    data: ArrayList<OptionsModel>
) : ParentRecyclerAdapter<OptionsModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_opitions, parent, false)
        return OptionsHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        var viewHolder = holder as OptionsHolder
        val model = data[position]
        // Even positions get white and odd positions get gray, so rows 0, 1 and 2 come out white,
        // gray and white. Both branches set a color because a recycled row keeps the color from
        // its last position.
        if (position %2 ==0){
            viewHolder.layout.setBackgroundColor(ContextCompat.getColor(mcontext,R.color.white))
        }else{
            viewHolder.layout.setBackgroundColor(ContextCompat.getColor(mcontext,R.color.colorOpenGray))
        }
        viewHolder.featureName.text = model.feature
        viewHolder.value.text = model.value
    }


    inner class OptionsHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val layout: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.layout_option)
        val featureName: TextView = itemView!!.findViewById<TextView>(R.id.txt_feature)
        val value: TextView = itemView!!.findViewById<TextView>(R.id.txt_value)
    }
}
