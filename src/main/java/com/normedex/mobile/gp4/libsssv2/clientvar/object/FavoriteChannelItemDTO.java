/*
 * Identifies one favorite channel by its CDN code and channel number, for Gson under the keys
 * channel_cdn_code and channel_id.
 */
package com.normedex.mobile.gp4.libsssv2.clientvar.object;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.epgnew.obj.EpgLineupDTO;

import java.io.Serializable;

/**
 * [帳號雲端變數-單個收藏頻道] object
 */
public class FavoriteChannelItemDTO implements Serializable {

    @SerializedName("channel_cdn_code")
    private String channelCdnCode;

    /**
     * The channel number is read and written under the JSON key channel_id.
     */
    @SerializedName("channel_id")
    private int channelNumber;

    public String getChannelCdnCode() {
        return channelCdnCode;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelCdnCode(final String channelCdnCode) {
        this.channelCdnCode = channelCdnCode;
    }

    public void setChannelNumber(final int channelId) {
        this.channelNumber = channelId;
    }

    /**
     * The lineup must be non-null. Its call sign becomes the CDN code and its channel number is
     * copied as is.
     */
    public void fromEpgLineup(final EpgLineupDTO lineup) {
        channelCdnCode = lineup.getCallSign();
        channelNumber = lineup.getChannelNumber();
    }
}
