/*
 * Holds one subtitle track's id, language and offset as Gson maps them, with no accessors.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubTitleDTO implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("language")
    private String language;

    /**
     * A primitive field, so it reads 0 when the JSON omits offset.
     */
    @SerializedName("offset")
    private int offset;

    public SubTitleDTO() {
    }
}
