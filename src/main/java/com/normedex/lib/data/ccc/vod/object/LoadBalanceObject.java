/*
 * Holds one stream URL with its subtitle content, both empty strings by default.
 */
package com.normedex.lib.data.ccc.vod.object;

public class LoadBalanceObject
{
    /**
     * URL
     */
	public String fullpath = "";
	/**
	 * subtitles 内容
	 */
	public String subtitles = "";
}
