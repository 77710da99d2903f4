/*
 * Holds the ContinueStreaming reply: whether playback may continue, minimum and maximum recheck
 * values, and an ErrorDTO reason; getters expose the flag and both recheck numbers but not the
 * reason.
 */
package com.normedex.mobile.gp4.libsssv2.loadservice.object;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;

import java.io.Serializable;

public class LoadServiceContinueStreamingDTO implements Serializable {
    @SerializedName("Continue")
    private boolean isContinue;

    @SerializedName("MaxRecheck")
    private int maxRecheck;

    @SerializedName("MinRecheck")
    private int minRecheck;

    /**
     * The reason has no getter, so it is set only by Gson.
     */
    @SerializedName("Reason")
    private ErrorDTO reason;

    public LoadServiceContinueStreamingDTO() {
    }

    public int getMaxRecheck() {
        return this.maxRecheck;
    }

    public int getMinRecheck() {
        return this.minRecheck;
    }

    public boolean isContinue() {
        return this.isContinue;
    }
}
