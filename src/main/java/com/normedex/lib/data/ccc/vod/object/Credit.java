package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 列出影集中所有演、導、編、製作、剪輯、監製等列表
 */
public class Credit
{
	/**
	 * “actor”  -> 演員，“director” -> 導演，“writer”-> 編劇、“makeup”-> 製作、“editor” -> 剪輯、“producer” -> 監製
	 */
	public String type = "";
	/**
	 * 職業名稱
	 */
	public String type_name = "";
	/**
	 * 演員、導演、編劇、製作、剪輯、監製等列表
	 */
	public ArrayList<Human> list = null;
}
