/*
 * Renders a list of branch names in which exactly one position is highlighted as selected. The
 * selection lives in the companion's brunchIndex, so every instance shares it and it outlives any
 * single adapter. A tap stores the position, redraws the rows with notifyDataSetChanged, then
 * hands the tap to itemClickListener. Each bind compares its position with brunchIndex to pick the
 * filled or white-bordered style.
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
import com.brareto.wellmarket.Model.CategoriesNameModel
import com.brareto.wellmarket.R

class BrunchNameAdapter(context: Context, data: ArrayList<CategoriesNameModel>) : ParentRecyclerAdapter<CategoriesNameModel>(context, data) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_branch_name, parent, false)
        return CategoriesNameHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val categoriesNameHolder = holder as CategoriesNameHolder
        val categoriesNameModel = data[position]
        categoriesNameHolder.name.text = categoriesNameModel.name

        // The lambda captures this bind's position; notifyDataSetChanged rebinds the rows, so
        // their listeners get current positions.
        categoriesNameHolder.layoutCategory.setOnClickListener {
            brunchIndex = position
            notifyDataSetChanged()
            // The listener is asserted non-null, so a tap with none set throws
            // NullPointerException after the selection has already changed.
            itemClickListener!!.onItemClick(it, position)
        }
        // Both branches set background and text colour, so a recycled view never keeps another
        // row's highlight. Example: with brunchIndex 2, row 2 gets btn_primary_10 and colorAccent,
        // every other row border_white_background and colorPrimary.
        if (brunchIndex == position) {
            categoriesNameHolder.layoutCategory.setBackground(ContextCompat.getDrawable(this.mcontext, R.drawable.btn_primary_10))
            categoriesNameHolder.name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorAccent))
        } else {
            categoriesNameHolder.layoutCategory
                .setBackground(
                    ContextCompat.getDrawable(
                        this.mcontext,
                        R.drawable.border_white_background
                    )
                )
            categoriesNameHolder.name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary))
        }

    }

    inner class CategoriesNameHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val layoutCategory: LinearLayout = itemView.findViewById(R.id.layout_branch)
        val name: TextView = itemView.findViewById(R.id.txt_categoriesName)
    }

    /**
     * Starts at 0, so the first entry is shown selected before any tap.
     */
    companion object{
        // Index of the selected branch, shared across adapter instances
        var brunchIndex = 0
    }
}
