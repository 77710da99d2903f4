/*
 * Plain holder of code, message and data strings, each starting empty.
 */
package com.normedex.lib.data.account.object;

/**
 * AltPhone 資料物件
 */
public class AltPhone {
	public String code = "";
	public String message = "";
	public String data = "";
}
