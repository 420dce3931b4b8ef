/*
 * Each scroll event compares the layout's item count with the count last seen. Growth ends the
 * wait for a page, and reaching the threshold starts the next page through onLoadMore.
 */
package com.h2m.gamesclub.EndlessRecycleView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled near its end after the last page arrived.
 * page counts the loads: the first call gets 1, so callers fetch page + 1.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // rows left below the last visible one when the next page is asked for
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Example: 20 rows arrive, so loading ends and 20 is remembered; with row 15 last visible,
        // 15 + 5 >= 20 asks for page 1, and no further call comes until the count passes 20, so a
        // load that adds nothing stops further requests.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Needed when the list is emptied for a new query; otherwise a fresh count no larger than the
     * old one would never clear loading.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
