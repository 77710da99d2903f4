/*
 * Carries a channel's CDN code and numeric id under snake_case JSON keys, and can be refreshed
 * from an EPG lineup entry.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import epg.EpgLineupDTO;

public class ChannelDTO implements Serializable
{
    @SerializedName("channel_cdn_code")
    private String channelCdnCode;
    @SerializedName("channel_id")
    private int channelId;

    /**
     * Takes the lineup's station id as the channel id; a null entry throws.
     */
    public void updateFrom(EpgLineupDTO dto)
    {
        this.channelCdnCode = dto.getCdnCode();
        this.channelId = dto.getStationId();
    }

    public String getChannelCdnCode()
    {
        return this.channelCdnCode;
    }

    public int getChannelId()
    {
        return this.channelId;
    }

    public void setChannelCdnCode(String channelCdnCode)
    {
        this.channelCdnCode = channelCdnCode;
    }

    public void setChannelId(int channelId)
    {
        this.channelId = channelId;
    }
}
