/*
 * Shows questions and answers as a list. Each row of the given layout gets the FaqsModel's que in
 * txt_question and its ans in txt_answer. FaqsHolder finds both TextViews once when the row is
 * inflated, and binding only copies the two strings, so rows carry no listeners or state.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.FaqsModel
import com.brareto.wellmarket.R
import java.util.ArrayList

class FaqsAdapter(context: Context, data: ArrayList<FaqsModel>, layoutId:Int): ParentRecyclerAdapter<FaqsModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // attachToRoot is false so the RecyclerView adds the row itself.
        return FaqsHolder(LayoutInflater.from(mcontext).inflate(layoutId,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        val viewHolder = holder as FaqsHolder
        viewHolder.txtQues.text = model.que
        viewHolder.txtAns.text = model.ans




    }



    /**
     * As a nested class rather than an inner one, it keeps no reference to the adapter. itemView
     * must be non-null or the !! throws.
     */
    class FaqsHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val txtQues: TextView = itemView!!.findViewById(R.id.txt_question)
        val txtAns: TextView = itemView!!.findViewById(R.id.txt_answer)



    }
}
