/*
 * Keeps an in-memory text log of messages and exception stack traces, and mirrors each entry to
 * the Android debug log under one tag.
 */
package com.lorlezo.crossywords.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogBuffer {
	private StringBuffer buffer;

	public LogBuffer() {
		buffer = new StringBuffer();
	}

	public void clear() {
		buffer = new StringBuffer();
	}

	public String getContents() {
		return buffer.toString();
	}

	public void logException(Exception ex) {
		Log.d("NumberBlocks", ex.getMessage(), ex);
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		// Stack traces are appended without the timestamp that messages get.
		buffer.append(writer.toString());
	}

	public void logMessage(String message) {
		Log.d("NumberBlocks", message);
		buffer.append(new Date() + ": " + message + "\n");
	}
}
