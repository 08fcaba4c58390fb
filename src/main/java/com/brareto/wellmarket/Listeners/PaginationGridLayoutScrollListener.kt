/*
 * Triggers paging for a RecyclerView laid out by a GridLayoutManager. On each scroll event it
 * reads the visible count, total count and first visible position, logs them, and calls the
 * subclass's loadMoreItems once the last item is on screen. Subclasses supply the loading and
 * last-page flags that gate this call.
 */
package com.brareto.wellmarket.Listeners

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.wellmarket.Uitls.CommonUtil

abstract class PaginationGridLayoutScrollListener(private val layoutManager: GridLayoutManager) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.getItemCount()
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        CommonUtil.printLogE(
            "visibleItemCount : $visibleItemCount" +
                    "  totalItemCount : $totalItemCount" +
                    "firstVisibleItemPosition :$firstVisibleItemPosition"
        )

        // isLoading should stay true while a load runs, or every further scroll event at the end
        // calls loadMoreItems again.
        if (!isLoading() && !isLastPage()) {
            // For example, 6 visible from position 14 of 20 gives 20 >= 20, so more items load; a
            // first position of -1 (nothing laid out) is skipped.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0
            ) {
                Log.e("here", "here")
                CommonUtil.printLogE("Scroll")
                loadMoreItems()
            } else {
                CommonUtil.printLogE("Not Scroll")
            }
        }
    }


    protected abstract fun loadMoreItems()
    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean

}
