/*
 * Pairs a title with a list of search option items, null until assigned.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class SearchOptionsResult {

    public String title = "";
    public ArrayList<SearchOptionsItem> items = null;

    public SearchOptionsResult() {

    }
}
