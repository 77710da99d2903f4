/*
 * Holds a titled group of ProgramByOptionDTO items that Gson fills from JSON.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchOptionsDTO implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("items")
    private ArrayList<ProgramByOptionDTO> items;

    public SearchOptionsDTO() {

    }

    /**
     * Returns the stored items list, or null when the JSON had no items key.
     */
    public ArrayList getItems() {
        return items;
    }
}
