package com.normedex.lib.data.ccc.vod.object;

/**
 * 演員、導演、編劇、製作、剪輯、監製等資訊
 */
public class Human
{
	/**
	 * ID
	 */
	public String id = "";
	/**
	 * 演員、導演、編劇、製作、剪輯、監製等姓名
	 */
    public String name = "";
}
