/*
 * Checks TextWriter against a local GameServer, whose address it reads from the system property
 * crossywords.server. The After method clears that property, so no test sees another test's
 * server. countLaunches gives the server's running count per package name, and 0 when no server is
 * set or the server has stopped. submitResult has the server record the level, or throws
 * TextException when there is no server to reach. isActive is true only while a request is in
 * flight.
 */
package com.lorlezo.crossywords.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlezo.crossywords.stubs.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** TextWriter against the game-server stand-in, and without a server. */
public class TextWriterTest {
	private final TextWriter writer = new TextWriter();

	@After
	public void noServer() {
		System.clearProperty("crossywords.server");
	}

	@Test
	public void launchesAreCountedPerPackageAndResultsSent() throws Exception {
		GameServer server = new GameServer();
		System.setProperty("crossywords.server", server.getAddress());
		try {
			// Counts are kept per name: a.b counts 1 and then 2, while a new name starts again at
			// 1.
			assertEquals(1, writer.countLaunches("a.b"));
			assertEquals(2, writer.countLaunches("a.b"));
			assertEquals(1, writer.countLaunches("c d&e"));
			writer.submitResult(12);
			assertEquals(Arrays.asList(12), server.getResults());
			assertFalse(writer.isActive());
		} finally {
			server.stop();
		}
	}

	@Test
	public void noServerOrAFailedPostGivesNoCountAndATextException() throws Exception {
		assertEquals(0, writer.countLaunches("a.b"));
		try {
			writer.submitResult(1);
			fail();
		} catch (TextException expected) {
		}
		GameServer server = new GameServer();
		System.setProperty("crossywords.server", server.getAddress());
		// The server is stopped before use, so its address refuses connections and the writer must
		// give the same 0 and TextException as with no address.
		server.stop();
		assertEquals(0, writer.countLaunches("a.b"));
		try {
			writer.submitResult(1);
			fail();
		} catch (TextException expected) {
		}
		assertFalse(writer.isActive());
	}

	@Test
	public void activeWhileARequestRuns() throws Exception {
		// This loopback socket accepts a connection but never answers, so the writer's request
		// stays open.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("crossywords.server", "http://127.0.0.1:" + silent.getLocalPort());
			Thread request = new Thread(() -> writer.countLaunches("a.b"));
			request.start();
			// accept returns only once the writer has connected, so the request is known to be in
			// flight when isActive is checked.
			Socket held = silent.accept();
			assertTrue(writer.isActive());
			// Closing both sockets makes the blocked request fail. The join waits up to 5 seconds
			// for it to end before isActive must be false again.
			held.close();
			silent.close();
			request.join(5000);
			assertFalse(writer.isActive());
		}
	}
}
