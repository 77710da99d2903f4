/*
 * Data holder for one episode record; string fields default to empty and lists to null.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 影集季節中，可能有多筆集別紀錄 店內版用
 */
public class Episode
{
    /**
     * 收費模式
     */
    public String charge_mode = "";
    /**
     * 授權資訊，未來可能不會回傳值
     */
    public ArrayList<String> copyright = null;
    /**
     * 集別ID
     */
    public String content_id = "";
    /**
     * 集名
     */
    public String episode = "";
    /**
     * 集別標題
     */
    public String episode_name = "";
    /**
     * 次標籤（節目標籤，如競技體育場次）
     */
    public String secondary_mark = "";
    /**
     * Single string kept alongside the poster_banners list; marked deprecated so compilers warn on
     * use.
     */
    @Deprecated
    public String post_banner = "";
    /**
     * City/Channel key pair from poster_banners node.（IAD 解析後結果，字串鍵值組）
     */
    public ArrayList<String> poster_banners = null;
    /**
     * “B”” => 完整版，“F” 正式預告版，“T” 試看版，“M” Mosaic版, "V"是巡禮版
     */
    public String video_type = "";

    public String video_image = "";
    /**
     * Video 播出時間（格式： yyyy/m/d）
     */
    public String original_date = "";

    public String group_id = "";

    @Override
    public String toString()
    {
        return "Episode ( episode = " + episode + ", episode_name = " + episode_name + ", content_id = " + content_id
                + ", video_type = " + video_type + ", video_image " + video_image + ", group_id "
                + group_id + ", secondary_mark " + secondary_mark + ")";
    }

}
