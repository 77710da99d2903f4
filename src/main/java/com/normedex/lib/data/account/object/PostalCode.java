/*
 * Plain holder of code, message and data strings, each starting empty.
 */
package com.normedex.lib.data.account.object;

public class PostalCode {
	public String code = "";
	public String message = "";
	public String data = "";
}
