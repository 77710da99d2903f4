/*
 * Holds sponsor ad banners, URLs, pause assets and logo placement. The first ten fields have no
 * initializer and start null; the rest start empty.
 */
package com.normedex.lib.data.ccc.vod.object;

@Deprecated
public class Sponsors {
    public String preroll_url;
    public String ad_block_banner;
    public String no_ad_banner;
    public String no_ad_url;
    public String end_page_url;
    public String preroll_banner;
    public String midroll_url;
    public String midroll_banner;
    public String end_page_banner;
    public String ad_block_url;
    public String title = "";
    public String logo = "";
    public String ad_banner = "";
    public String ad_url = "";
    public String pause_banner = "";
    public String pause_url = "";
    public String logo_position = "";

    /**
     * Starts at -1 rather than null, unlike the uninitialized URL fields.
     */
    public Integer logo_duration = -1;

    public Sponsors() {

    }
}
