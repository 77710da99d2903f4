/*
 * Plain holder of a mobile number and a passcode, both starting empty.
 */
package com.normedex.lib.data.account.object;

public class BeforeLoginInfo {
	public String mobile = "";
	public String passcode = "";
}
