/*
 * Renders category names as tappable chips and highlights the one at a shared selected index. That
 * index lives in the companion object, so every instance of this adapter reads and writes the same
 * value. A tap stores the tapped position, rebinds all rows so only that chip stays highlighted,
 * and then forwards the tap to the parent adapter's click listener.
 */
package com.brareto.wellmarket.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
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

class SubcategoriesNameAdapter(context: Context, data: ArrayList<CategoriesNameModel>) : ParentRecyclerAdapter<CategoriesNameModel>(context, data){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return CategoriesNameHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_categories_name,parent,false))
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val subCategoriesHolder = holder as CategoriesNameHolder
        val listItem = data[position]
        subCategoriesHolder.name.text = listItem.name
        Log.e("<<<POSITION",position.toString())
        // Both branches set the background and the text colour because holders are reused. A
        // holder last bound to the selected row would otherwise keep its highlight. The index
        // starts at 0, so the first row is highlighted before any tap.
        if(subCategoryIndex == position){
            subCategoriesHolder.layoutCategory.background = ContextCompat.getDrawable(mcontext,R.drawable.btn_primary_10)
            subCategoriesHolder.name.setTextColor(ContextCompat.getColor(mcontext,R.color.colorWhite))
        }else{
            subCategoriesHolder.layoutCategory.background = ContextCompat.getDrawable(mcontext,R.drawable.border_white_background)
            subCategoriesHolder.name.setTextColor(ContextCompat.getColor(mcontext,R.color.colorPrimary))
        }
        subCategoriesHolder.layoutCategory.setOnClickListener {
            // The position is captured at bind time. A full rebind refreshes every row's listener
            // along with its highlight.
            subCategoryIndex = position
            notifyDataSetChanged()
            // A listener must be set before the first tap, or the non-null assertion throws after
            // the highlight has already moved.
            itemClickListener!!.onItemClick(it,position)
        }

    }

    inner class CategoriesNameHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
        val layoutCategory : LinearLayout = itemView.findViewById(R.id.layout_categories)
        val name : TextView = itemView.findViewById(R.id.txt_categoriesName)
    }

    companion object{
        /**
         * Shared across all adapter instances and kept between them, so a newly built list starts
         * with whichever index was last tapped.
         */
        var subCategoryIndex:Int = 0
    }
}
