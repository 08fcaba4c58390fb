/*
 * Lists CityModel names as a single-choice list with alternating row colors, and the selected row
 * shows an animated image. Clicking an unselected row clears every selected flag, marks that row,
 * and rebinds the whole list. It then passes the position to the listener registered through
 * setClickListener.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brareto.wellmarket.Model.CityModel
import com.brareto.wellmarket.R

import java.util.ArrayList

class SpinnerRecyclerAdapter(
    val context: Context, var list: ArrayList<CityModel>
) : RecyclerView.Adapter<SpinnerRecyclerAdapter.ViewHolder>() {
    private var mClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpinnerRecyclerAdapter.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.card_spinner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpinnerRecyclerAdapter.ViewHolder, position: Int) {
        // Even positions get white and odd positions get off_white, for example rows 0 and 2 white
        // and row 1 off_white.
        if (position % 2 == 0){
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }else{
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.off_white))
        }
        holder.textName.text = list[position].name
        if (list[position].selected){
            holder.image.visibility = View.VISIBLE
            holder.image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_open_dialog))
        }else{
            // Only rows bound as unselected get a click listener in this branch.
            holder.image.visibility = View.GONE
            holder.itemView.setOnClickListener {
                // All flags are cleared before one is set, so at most one city stays selected
                // after a click.
                if (!list[position].selected){
                    for (i in list.indices){
                        list[i].selected = false
                    }
                    list[position].selected = true
                    // A full refresh rebinds every row, which hides the image on the previously
                    // selected row and shows it on the new one.
                    notifyDataSetChanged()
                }

                // The listener is optional and is called only when one has been set.
                if (mClickListener != null) mClickListener!!.onItemClick(position)

            }

        }

    }

    override fun getItemCount(): Int {
        return list.size
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layout: LinearLayout = view.findViewById<LinearLayout>(R.id.layout_spinner)!!
        var image: ImageView = view.findViewById<ImageView>(R.id.image)!!
        var textName: TextView = view.findViewById<TextView>(R.id.txt_nameCity)!!

    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Item ids are plain positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    /**
     * The view type equals the position, so each position has its own type, and RecyclerView never
     * reuses a holder across different positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }
}
