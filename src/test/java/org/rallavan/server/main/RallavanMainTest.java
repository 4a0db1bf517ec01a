/*
 * Starts a full server through TestServer from a temporary root that holds stub runtime scripts
 * and an imported package test.app. It then drives the server over HTTPS and secure websockets
 * with a client that trusts the server's key store. Each test gets a new server before it runs and
 * closes it afterwards. send and open are the shared HTTP and websocket helpers, and websocket
 * replies collect in a blocking queue so a test can wait for each one in turn.
 */
package org.rallavan.server.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.server.TestServer;
import org.rallavan.server.TestTLS;

/** Starts the server from the shipped configuration, with the site values of a free port and a new key store. */
public class RallavanMainTest {
	@TempDir
	File dir;
	/**
	 * Port and key store of the running server, copied after start and used by every request.
	 */
	private int port;
	private File ks;
	private TestServer server;

	/** The server of the domain example.com with fred its user, the runtime and the package test.app imported. */
	@BeforeEach
	public void start() throws Exception {
		// The root needs modules and flascklib directories; each runtime script is a one-line
		// stub, which is enough for the card page to link to.
		File root = new File(dir, "root"), imports = new File(dir, "imports");
		new File(root, "modules").mkdirs();
		new File(root, "flascklib").mkdirs();
		imports.mkdirs();
		for (String f : new String[] { "ziwsh", "flas-runtime", "flas-container", "flas-live", "flas-unittest", "javalogger" })
			Files.writeString(new File(root, "flascklib/" + f + ".js").toPath(), "// runtime " + f + "\n");
		// The package test.app gets a JS file and a flim file; --import-flim below points the
		// server at this directory.
		Files.writeString(new File(imports, "test.app.js").toPath(), "var app = 42;\n");
		Files.writeString(new File(imports, "test.app.flim").toPath(), "secondary test.app ByName\n\tkind key\n");
		// --user names the domain owner, which importing needs; without it ConfigurationOptions
		// refuses --import-flim.
		server = new TestServer(dir, "--root", root.getPath(), "--user", "https://rallavan.example.com/fred", "--import-flim", imports.getPath());
		port = server.port;
		ks = server.ks;
	}

	@AfterEach
	public void stopServer() throws Exception {
		server.close();
	}

	/**
	 * A null body sends a GET, otherwise a text/plain PUT; each call builds a new client from the
	 * key store.
	 */
	private HttpResponse<String> send(String path, HttpRequest.BodyPublisher put) throws Exception {
		HttpRequest.Builder req = HttpRequest.newBuilder(URI.create("https://localhost:" + port + path));
		return TestTLS.client(ks).send(put == null ? req.build() : req.header("Content-Type", "text/plain").PUT(put).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void theCardViewerAnswersThePageOfAnImportedPackage() throws Exception {
		HttpResponse<String> resp = send("/card/test.app", null);
		// The import may finish after the server starts, so the page is retried up to 50 times,
		// 100 ms apart (about 5 seconds), while it still answers 404.
		for (int i = 0; i < 50 && resp.statusCode() == 404; i++) {
			Thread.sleep(100);
			resp = send("/card/test.app", null);
		}
		assertEquals(200, resp.statusCode());
		// Script tags use the server's own https origin under /content/packages/js/, runtime
		// scripts under runtime/ and package scripts under test.app/, with a further path segment
		// left unchecked.
		String content = "https://localhost:" + port + "/content/packages/js/";
		assertTrue(resp.body().contains("<title>test.app</title>\n<script src=\"" + content + "runtime/"), resp.body());
		assertTrue(resp.body().contains("/flas-live.js\"></script>\n<script src=\"" + content + "test.app/"), resp.body());
		assertTrue(resp.body().contains("/test.app.js\"></script>\n"), resp.body());
		// The page tells the client to open the websocket API with wss on the same port.
		assertTrue(resp.body().contains("ziwshUri: \"wss://localhost:" + port + "/wsapi\""), resp.body());
		// A package that was never imported has no card.
		assertEquals(404, send("/card/test.none", null).statusCode());
	}

	/** A listener that queues each text received, and "closed CODE" when closed. */
	private static WebSocket.Listener queueing(LinkedBlockingQueue<String> got) {
		return new WebSocket.Listener() {
			@Override
			public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
				got.add(data.toString());
				// Asks for the next message; without this request the listener would stop
				// receiving after each delivery. Returning null marks the message as handled at
				// once.
				ws.request(1);
				return null;
			}

			@Override
			public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
				// Close codes are queued as text so tests can compare them with strings such as
				// "closed 1002".
				got.add("closed " + statusCode);
				return null;
			}
		};
	}

	private WebSocket open(LinkedBlockingQueue<String> got, String secret) throws Exception {
		// The token and the secret follow /wsapi in the path; the handshake is awaited for up to
		// 10 seconds.
		return TestTLS.client(ks).newWebSocketBuilder().buildAsync(URI.create("wss://localhost:" + port + "/wsapi/tok_fred.example.com/" + secret), queueing(got)).get(10, TimeUnit.SECONDS);
	}

	/**
	 * Calls DataStore.domain for example.com with a callback object named h1; the answers in the
	 * tests show the server accepts this single-quoted form.
	 */
	private static final String DOMAIN_CALL = "{'service': 'org.rallavan.DataStore', 'method': 'domain', 'args': ['example.com', {'_handler': 'h1', '_ifc': ['org.rallavan.DataHandler']}]}";

	@Test
	public void theWebsocketAPIOpensForAKnownTokenAndSecretAndGivesTheDataStoreAndContentStore() throws Exception {
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
		// A wrong secret still completes the handshake, but the server then closes with 1002.
		open(got, "wrong");
		assertEquals("closed 1002", got.poll(10, TimeUnit.SECONDS));
		WebSocket ws = open(got, "secret_fred");
		ws.sendText(DOMAIN_CALL, true);
		String answer = got.poll(10, TimeUnit.SECONDS);
		// The answer is a call to h1's method value carrying a JVMDomain object.
		assertTrue(answer != null && answer.startsWith("{\"handler\":\"h1\",\"method\":\"value\",\"args\":[{\"_cls\":\"org.rallavan.core.fl.JVMDomain\""), "answer: " + answer);
		assertTrue(answer.contains("\"domainName\":\"example.com\",\"owner\":\"https://rallavan.example.com/fred\""), answer);
		// ContentStore.newObject for notes.txt answers through h2.provide with a ContentObject
		// whose writeUrl path the regex below captures.
		ws.sendText("{'service': 'org.rallavan.ContentStore', 'method': 'newObject', 'args': ['notes.txt', 'text/plain', {'_handler': 'h2', '_ifc': ['org.rallavan.ContentProvider']}]}", true);
		answer = got.poll(10, TimeUnit.SECONDS);
		Matcher m = Pattern.compile("\\{\"handler\":\"h2\",\"method\":\"provide\",\"args\":\\[\\{\"_cls\":\"org.flasck.jvm.rallavan.ContentObject\".*\"writeUrl\":\"https://localhost:" + port + "(/content/[^\"]*/notes.txt)\"").matcher(String.valueOf(answer));
		assertTrue(m.find(), "answer: " + answer);
		// The captured path, such as /content/<id>/notes.txt, takes a PUT of the text and then
		// returns that text on a GET.
		HttpResponse<String> put = send(m.group(1), HttpRequest.BodyPublishers.ofString("my notes"));
		assertEquals(200, put.statusCode());
		assertTrue(put.body().matches("stored [^ ]*/notes.txt\n"), put.body());
		assertEquals("my notes", send(m.group(1), null).body());
	}

	private static void answered(LinkedBlockingQueue<String> q) throws Exception {
		// String.valueOf turns a timeout's null into "null", so a missing answer fails the
		// assertion instead of throwing.
		assertTrue(String.valueOf(q.poll(10, TimeUnit.SECONDS)).startsWith("{\"handler\":\"h1\",\"method\":\"value\""));
	}

	@Test
	public void twoConnectionsOfOneTokenAreEachAnsweredOnTheirOwnUntilClosed() throws Exception {
		LinkedBlockingQueue<String> a = new LinkedBlockingQueue<>(), b = new LinkedBlockingQueue<>();
		WebSocket wa = open(a, "secret_fred"), wb = open(b, "secret_fred");
		wa.sendText(DOMAIN_CALL, true);
		answered(a);
		wb.sendText(DOMAIN_CALL, true);
		answered(b);
		// b's close with 1000 is echoed back, and a is still answered afterwards, so closing one
		// connection of a token leaves the other working.
		wb.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
		assertEquals("closed 1000", b.poll(10, TimeUnit.SECONDS));
		wa.sendText(DOMAIN_CALL, true);
		answered(a);
	}
}
