/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.lorlezo.crossywords.text;

public class TextException extends Exception {
	public TextException(final String message) {
		super(message);
	}
}
