/*
 * Identifies one episode by season, episode and content id within a series, with recommend id and
 * video type alongside.
 */
package com.normedex.lib.data.ccc.vod.object;

public class SeriesInformation {

    public String season = "";
    public String episode = "";
    public String content_id = "";
    public String content_type = "";
    public Boolean is_series = false;
    public String series_id = "";
    public String recommend_id = "";

    public String video_type = "";
    public String group_id = "";

    public SeriesInformation() {

    }

}
