/*
 * Plain holder of an error code and message plus a count and a list of BuyOrNotMessageEntity
 * items; the list starts null.
 */
package com.normedex.lib.data.account.object;

import java.util.List;

/**
 * BuyOrNotMessage 資料物件
 */
public class BuyOrNotMessage {
	public String errorCode = "";
	public String errorMsg = "";
	public String entityNum = "";
	public List<BuyOrNotMessageEntity> entities = null;
}
