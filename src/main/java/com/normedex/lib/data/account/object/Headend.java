/*
 * Plain holder of a single headend_id string, which Gson fills in GetHeadend.
 */
package com.normedex.lib.data.account.object;

public class Headend {
	public String headend_id = "";
}
