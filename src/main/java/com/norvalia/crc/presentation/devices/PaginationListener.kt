package com.norvalia.crc.presentation.devices

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.Constants

class PaginationListener(private val layoutManager: LinearLayoutManager, private val callback: IPaginationCallback) : RecyclerView.OnScrollListener() {
    // Number of pages requested since the last reset
    private var currentPage: Int = 0
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount: Int = 0
    // True if we are still waiting for the last set of data to load.
    private var loading: Boolean = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        // The list shrank, e.g. after a reset, so counting restarts; an empty list waits for its
        // first load.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // If it's still loading, we check to see if the dataset count has changed, if so we conclude it has finished loading and update the total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        val visibleThreshold = 5
        // Requests more once the last visible position is within 5 of the end, e.g. 25 items with
        // position 21 visible gives 26 > 25; lists under 25 items never request.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount && totalItemCount >= Constants.PAGINATION_COUNT) {
            // End has been reached
            currentPage += 1
            callback.onLoadMore(callback.loadedCount, totalItemCount)
            // Blocks further requests until the item count grows.
            loading = true
        }
    }

    interface IPaginationCallback {
        val loadedCount: Int
        fun onLoadMore(page: Int, count: Int)

    }
}
