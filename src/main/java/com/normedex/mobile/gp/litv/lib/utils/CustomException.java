/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.normedex.mobile.gp.litv.lib.utils;

public class CustomException extends RuntimeException
{
	public CustomException(String message) {
		super(message);
	}
}
