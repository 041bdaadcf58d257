/*
 * Starts loading the next page when a grid list is scrolled to its end. On each scroll event it
 * reads the child count, item count and first visible position from the grid layout manager.
 * Unless a load is already running or the last page has been reached, it calls loadMoreItems once
 * the last item is in view. Scroll events keep firing, so a subclass must make isLoading return
 * true during a load to avoid asking for the same page twice.
 */
package com.brareto.koshk.Listeners

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Uitls.CommonUtil

abstract class PaginationGridLayoutScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        CommonUtil.PrintLogE("visibleItemCount : $visibleItemCount" + "  totalItemCount : " + totalItemCount + "" + "firstVisibleItemPosition :" + firstVisibleItemPosition)
        // Handle loading data when the user scrolls

        if (!isLoading() && !isLastPage())
        {

            // With 6 items visible from position 14 of 20, 6 + 14 = 20 >= 20 and a load starts; a
            // first position of -1 means nothing is laid out yet.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0)
            {
                Log.e("here", "here")
                CommonUtil.PrintLogE("Scroll")
                loadMoreItems()
            }
            else
            {
                CommonUtil.PrintLogE("Not Scroll")
            }
        }
    }

    // loads the next page of items
    protected abstract fun loadMoreItems()
    // whether there are no more items to load
    abstract fun isLastPage(): Boolean
    // whether items are being loaded right now
    abstract fun isLoading(): Boolean
}
