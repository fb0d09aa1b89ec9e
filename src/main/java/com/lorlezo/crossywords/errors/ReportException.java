/*
 * Checked exception that carries another exception as its cause.
 */
package com.lorlezo.crossywords.errors;

public class ReportException extends Exception {
	public ReportException(Exception e) {
		super(e);
	}
}
