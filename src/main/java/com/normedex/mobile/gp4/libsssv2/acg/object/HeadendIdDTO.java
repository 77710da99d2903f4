/*
 * Wraps the headend_id JSON value. getHeadendId returns an empty string whenever
 * StringUtils.isNullOrEmpty flags the value, and the stored text otherwise.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import text.validation.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeadendIdDTO implements Serializable {
    @SerializedName("headend_id")
    private String headendId;

    public HeadendIdDTO() {
    }

    public String getHeadendId() {
        return StringUtils.isNullOrEmpty(headendId) ? "" : headendId;
    }
}
