/*
 * Plain holder of customer details; the nested PostalCode and AltPhone start null, and BirthYear
 * starts at 0.
 */
package com.normedex.lib.data.account.object;

/**
 * CustomerInformation 資料物件
 */
public class CustomerInformation {
	public String EmailAddress = "";
	public String RealName = "";
	public String Sex = "";
	public String MailingAddress = "";
	public PostalCode PostalCode = null;
	public AltPhone AltPhone = null;
	public String Password = "";
	public Integer BirthYear = 0;
}
