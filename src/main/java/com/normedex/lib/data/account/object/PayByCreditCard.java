/*
 * Plain holder of an error code and an error message, both starting empty.
 */
package com.normedex.lib.data.account.object;

public class PayByCreditCard {
	public String errorCode = "";
	public String errorMsg = "";
}
