package org.rallavan.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import org.rallavan.server.main.RallavanMain;

/** Starts the server from the shipped configuration, with the site values of a free port and a new key store, and more arguments; close stops it. */
public class TestServer implements AutoCloseable {
	public final int port;
	public final File ks;
	private final CompletableFuture<Void> stop = new CompletableFuture<>();
	private final Thread server;

	public TestServer(File dir, String... more) throws Exception {
		this(dir, "/content", more);
	}

	/** With content objects' write URLs under contentUri, on this server when it is only a path. */
	public TestServer(File dir, String contentUri, String[] more) throws Exception {
		ks = TestTLS.keystore(dir);
		port = TestTLS.freePort();
		String site = "{'port': " + port + ", 'keystore': '" + ks + "', 'password': 'changeit', 'contentUri': '" + (contentUri.startsWith("/") ? "https://localhost:" + port : "") + contentUri + "', 'rallavanUri': 'https://rallavan.example.com', 'ziwshUri': 'wss://localhost:" + port + "/wsapi'}";
		String[] args = Stream.concat(Stream.of("--configFile", "config/local.json", "--config", site), Stream.of(more)).toArray(String[]::new);
		server = new Thread(() -> RallavanMain.runUntil(stop, null, args));
		server.start();
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (ConnectException ex) {
				Thread.sleep(100);
			}
		}
		throw new RuntimeException("server did not start");
	}

	@Override
	public void close() throws Exception {
		stop.complete(null);
		server.join(10000);
		assertFalse(server.isAlive(), "server did not stop");
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("localhost", port)) {
				Thread.sleep(100);
			} catch (ConnectException ex) {
				return;
			}
		}
		fail("server did not stop");
	}
}
