/*
 * Plain holder of a subject string and a body string, both starting empty.
 */
package com.normedex.lib.data.account.object;

public class BSMMessage {
	public String subject = "";
	public String body = "";
}
