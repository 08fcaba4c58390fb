/*
 * Base ViewHolder that forwards clicks on a row, or on one chosen child view, to an
 * OnItemClickListener together with the row's adapter position, and offers a shortcut for finding
 * views inside the row.
 */
package com.brareto.wellmarket.Base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.wellmarket.Listeners.OnItemClickListener

open class ParentRecyclerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

    private var clickableRootView: View? = null

    /**
     * Call setClickableRootView first, or the listener attaches to the whole itemView. The
     * position is read when the click happens, not when the listener is set.
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        if (clickableRootView != null) {
            clickableRootView!!.setOnClickListener { view -> if (itemClickListener != null) itemClickListener.onItemClick(view, adapterPosition) }
        } else {
            itemView.setOnClickListener { view -> if (itemClickListener != null) itemClickListener.onItemClick(view, adapterPosition) }
        }
    }

    fun setClickableRootView(clickableRootView: View) {
        this.clickableRootView = clickableRootView
    }


    fun findViewById(viewId: Int): View {
        return itemView.findViewById(viewId)
    }
}
