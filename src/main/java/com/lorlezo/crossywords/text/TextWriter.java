package com.lorlezo.crossywords.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The game server's client. The server's address comes from the system property
 * "crossywords.server"; without it no request is made. Requests are form posts, as the crash
 * reporter sends them.
 */
public class TextWriter {
	private int active;
	
	/**
	 * True while a request is in flight.
	 */
	public synchronized boolean isActive() {
		return active > 0;
	}
	
	private synchronized void setActive(int change) {
		active += change;
	}
	
	/**
	 * Reports this launch of the named package and returns the server's count of its launches,
	 * this one included. Without an answer from the server the count is 0.
	 */
	public int countLaunches(String packageName) {
		try {
			return Integer.parseInt(post("launch", "package=" + URLEncoder.encode(packageName, StandardCharsets.UTF_8)).trim());
		} catch (TextException | NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Reports a solved level. Throws when no server is set or the server does not accept it.
	 */
	public void submitResult(int level) throws TextException {
		post("result", "level=" + level);
	}
	
	private String post(String path, String param) throws TextException {
		String server = System.getProperty("crossywords.server");
		if (server == null) {
			throw new TextException("No server is set");
		}
		setActive(1);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + path).openConnection();
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setUseCaches(false);
			OutputStream out = conn.getOutputStream();
			out.write(param.getBytes(StandardCharsets.UTF_8));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new TextException("The server answered " + conn.getResponseCode());
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder answer = new StringBuilder();
			String line = in.readLine();
			while (line != null) {
				answer.append(line);
				line = in.readLine();
			}
			in.close();
			return answer.toString();
		} catch (IOException e) {
			throw new TextException("Request failed: " + e.getMessage());
		} finally {
			setActive(-1);
		}
	}
}
