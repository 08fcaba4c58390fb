/*
 * Declares one callback that receives a swiped RecyclerView holder, its direction and a position.
 */
package com.brareto.wellmarket.Listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerItemTouchHelperListener {
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
}
