/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.normedex.mobile.gp.litv.lib.exception;

public class IllegalLiTVAccountException
extends Exception
{
	public IllegalLiTVAccountException(String message) {
		super(message);
	}
}
