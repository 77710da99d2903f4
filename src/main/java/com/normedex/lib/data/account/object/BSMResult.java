/*
 * Plain holder of a result code and message, plus Purchase, BSMClient and BSMMessage parts that
 * start null.
 */
package com.normedex.lib.data.account.object;

public class BSMResult {
	public String Result_code = "";
	public String Result_message = "";

	public Purchase Purchase = null;
	public BSMClient Client = null;
	public BSMMessage message = null;
}
