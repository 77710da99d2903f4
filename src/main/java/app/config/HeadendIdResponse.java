/*
 * Gson holder for a single headend_id value.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import text.validation.StringUtils;

public class HeadendIdResponse implements Serializable {
    @SerializedName("headend_id")
    private String headendId;

    /**
     * Gives an empty string whenever StringUtils.isEmpty reports the value empty.
     */
    public String getHeadendId() {
        return StringUtils.isEmpty(headendId) ? "" : headendId;
    }
}
