/*
 * One saved search, its query text and platform, both passed on as extras when searchAdapter opens
 * the results screen.
 */
package com.h2m.gamesclub.Models;

public class items_search {
    private int id;
    private String query;
    private String platform;

    public items_search(int id, String query, String platform) {
        this.id = id;
        this.query = query;
        this.platform = platform;
    }

    public String getQuery() {
        return query;
    }

    public String getPlatform() {
        return platform;
    }
}
