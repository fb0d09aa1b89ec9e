/*
 * Stand-in for the game's server, on 127.0.0.1 at a free port: it counts launches per package
 * name (POST /launch, package=...), records solved levels (POST /result, level=...) and crash
 * reports (POST /crossywords/crash.php, stacktrace=...).
 */
package com.lorlezo.crossywords.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves three paths on a loopback port the system picks. One counts launches per package name,
 * one keeps solved level numbers and one keeps the text after the first '=' of each crash body.
 * Each is kept in memory under the instance's lock, and the getters return copies. A missing
 * package or an unparsable level answers 400.
 */
public class GameServer {
	private final HttpServer server;
	private final Map<String, Integer> launches = new HashMap<>();
	private final List<Integer> results = new ArrayList<>();
	private final List<String> crashes = new ArrayList<>();

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/launch", exchange -> {
			String name = readForm(exchange).get("package");
			if (name == null) {
				answer(exchange, 400, "No package");
				return;
			}
			int count;
			synchronized (this) {
				count = launches.merge(name, 1, Integer::sum);
			}
			answer(exchange, 200, String.valueOf(count));
		});
		server.createContext("/result", exchange -> {
			try {
				int level = Integer.parseInt(readForm(exchange).get("level"));
				synchronized (this) {
					results.add(level);
				}
				answer(exchange, 200, "OK");
			} catch (NumberFormatException e) {
				answer(exchange, 400, "Bad level");
			}
		});
		server.createContext("/crossywords/crash.php", exchange -> {
			String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (this) {
				crashes.add(report.substring(report.indexOf('=') + 1));
			}
			answer(exchange, 200, "OK");
		});
		server.start();
	}

	/** The address to give TextWriter through the system property crossywords.server. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized List<Integer> getResults() {
		return new ArrayList<>(results);
	}

	public synchronized List<String> getCrashes() {
		return new ArrayList<>(crashes);
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
