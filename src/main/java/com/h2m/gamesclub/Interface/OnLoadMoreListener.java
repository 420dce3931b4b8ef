/*
 * Single no-argument, void callback that an implementer runs when a further load is requested.
 */
package com.h2m.gamesclub.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
