/*
 * Plain holder of a single Details string that starts empty.
 */
package com.normedex.lib.data.account.object;

public class Purchase {
	public String Details = "";
}
