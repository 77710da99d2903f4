package com.normedex.lib.data.ccc.vod.object;

/**
 * EPG action target object (EPG 圖網行為對應目標物件)
 */
public class Action 
{
	/**
	 * Link target of a banner. Which of the other fields apply depends on type.
	 */
	public String type = "";
	public String category_id = "";
	public String content_id = "";
	public String open_target = "";
	public String open_url = "";
}
