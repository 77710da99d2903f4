/*
 * Plain holder of one message with its package id, two button labels and a free flag.
 */
package com.normedex.lib.data.account.object;

public class BuyOrNotMessageEntity {
	public String message;
	public String packageId;
	public boolean isFree = false;
	public String buttonLeft;
	public String buttonRight;
}
