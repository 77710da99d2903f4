/*
 * Plain holder of an error code and message plus a count and a list of ApplyFromAppEntity items;
 * the list starts null.
 */
package com.normedex.lib.data.account.object;

import java.util.List;

public class ApplyFromApp {
	public String errorCode = "";
	public String errorMsg = "";
	public String entityNum = "";
	public List<ApplyFromAppEntity> entities = null;
}
