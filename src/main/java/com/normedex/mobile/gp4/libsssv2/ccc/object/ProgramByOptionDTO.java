/*
 * Gson model for a program card returned for a chosen option, carrying ids, type, names, picture,
 * score and comment as strings. Only the identity and naming fields have getters.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramByOptionDTO implements Serializable {
    @SerializedName("score")
    private String score;
    @SerializedName("simple_comment")
    private String simpleComment;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("picture")
    private String picture;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("content_name")
    private String contentName;
    @SerializedName("content_id")
    private String contentId;

    /**
     * Null when the JSON omits the key, since no field has a default.
     */
    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDisplayName() {
        return displayName;
    }
}
