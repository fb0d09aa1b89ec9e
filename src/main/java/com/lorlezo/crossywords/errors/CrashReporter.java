package com.lorlezo.crossywords.errors;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the trace of any uncaught exception, then passes it on to the handler that was installed
 * before this one.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final String reportUrl;
	
	public CrashReporter() {
		// Captured at construction, so this must be built before it is set as the default handler.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		StringBuilder sb = new StringBuilder();
		// The base address is stored reversed and turned round here. The path is appended after
		// the reverse so it reads forwards.
		sb.append("ku.oc.seitilaerlellarap.revresemag//:sptth");
		sb.reverse();
		// A game server set for this run, such as the local stand-in, takes the reports instead.
		String server = System.getProperty("crossywords.server");
		if (server != null) {
			sb = new StringBuilder(server);
		}
		sb.append("/crossywords/crash.php");
		this.reportUrl = sb.toString();
	}
	
	/**
	 * Returns false on any IOException or runtime failure, such as a network access that the
	 * thread forbids. The response is read only to complete the exchange and is then dropped.
	 */
	private boolean sendReport(String stacktrace) {
		try{
			URL url = new URL(reportUrl);
			StringBuilder p = new StringBuilder();
			p.append("stacktrace=" + stacktrace);
			String param = p.toString();
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Redirects are not followed, so the POST goes only to this address.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
			conn.setUseCaches(false);
			// A network that does not answer must not stall the crash.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(param);
			wr.flush();
			wr.close();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = in.readLine();
			while (line != null) {
				p.append(line);
				line = in.readLine();
			}
			in.close();
			return true;
		} catch (IOException | RuntimeException e) {
			// noop
		}
		return false;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		final StringWriter w = new StringWriter();
		PrintWriter printWriter = new PrintWriter(w);
		exception.printStackTrace(printWriter);
		String stackTrace = w.toString(), sendString;
		// The fixed "1.14" prefix is separated from the trace by a blank line.
		sendString = "1.14\n\n" + stackTrace;
		printWriter.close();
		this.sendReport(sendString);
		
		// Runs after the send, so the usual crash handling still follows the report.
		defaultHandler.uncaughtException(thread, exception);
	}
}
