/*
 * Runs the Uploader commands and the compiler's --rallavan upload against a fresh TestServer for
 * each test. Before each test, start prepares a runtime root and a .zintok in a temporary home,
 * then points user.home and the default SSLContext at them. It also computes today's version
 * string. Results are checked by fetching content over HTTPS and by asking the DataStore for
 * secondary keys over a web socket. stop restores both globals and closes the server.
 */
package org.rallavan.compiler.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.flasck.flas.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.server.TestServer;
import org.rallavan.server.TestTLS;

/** The Uploader's commands and the compiler example's upload against the server started from its shipped configuration. */
public class UploaderTest {
	/**
	 * Runtime file names placed in the server root's flascklib and, for the flascklib test, in the
	 * directory that is uploaded.
	 */
	private static final String[] RUNTIME = { "ziwsh", "flas-runtime", "flas-container", "flas-live", "flas-unittest", "javalogger" };
	@TempDir
	File dir;
	private TestServer server;
	private String home, version, uri;
	private SSLContext tls;

	@BeforeEach
	public void start() throws Exception {
		// Content write URLs default to /content on the test server itself.
		start("/content");
	}

	/** The server, with content objects' write URLs under contentUri (on it when only a path). */
	private void start(String contentUri) throws Exception {
		File root = new File(dir, "root");
		new File(root, "modules").mkdirs();
		new File(root, "flascklib").mkdirs();
		for (String f : RUNTIME)
			write("root/flascklib/" + f + ".js", "// runtime " + f);
		// The server gets its own temporary directory, the prepared root and a user argument, on
		// top of the site values TestServer builds.
		server = new TestServer(Files.createTempDirectory(dir.toPath(), "server").toFile(), contentUri, new String[] { "--root", root.getPath(), "--user", "https://rallavan.example.com/fred" });
		uri = "https://localhost:" + server.port;
		// readKey connects with this same token and secret, and the error test later overwrites
		// the secret or deletes the file.
		write("home/.zintok", "{'token': 'tok_fred.example.com', 'secret': 'secret_fred'}");
		// setProperty returns the previous user.home, which is kept so that stop can restore it.
		home = System.setProperty("user.home", new File(dir, "home").getPath());
		tls = SSLContext.getDefault();
		// In-process compiles use the default SSLContext, so it is swapped for one that trusts the
		// server's key store; the old one is kept for stop.
		SSLContext.setDefault(TestTLS.context(server.ks));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Package versions are expected to be the current UTC date as yyyyMMdd, so the test builds
		// the same string.
		version = sdf.format(new Date());
	}

	@AfterEach
	public void stop() throws Exception {
		// Restores the globals, then closes the server; tests that restart the server call stop
		// and start themselves.
		System.setProperty("user.home", home);
		SSLContext.setDefault(tls);
		server.close();
	}

	@Test
	public void theFlascklibCommandStoresTheRuntimeFilesAndRecordsTheLibraryVersion() throws Exception {
		for (String f : RUNTIME)
			write("lib/" + f + ".js", "// uploaded " + f);
		// Runs the Uploader in a separate JVM and expects exit status 0.
		command(0, "--flascklib", uri, new File(dir, "lib").getPath());
		// Live runtime files go under runtime/version and test runtime files under
		// runtime/test/version, each holding the uploaded text.
		for (String f : Uploader.flascklive)
			assertEquals("// uploaded " + f, get("packages/js/runtime/" + version + "/" + f + ".js"));
		for (String f : Uploader.flascktest)
			assertEquals("// uploaded " + f, get("packages/js/runtime/test/" + version + "/" + f + ".js"));
		// The flascklib version record lists content keys from both groups.
		String cpv = readKey("PackageByNameVersion", "flascklib", version);
		assertTrue(cpv.contains("\"key\":\"packages/js/runtime/" + version + "/flas-live.js\"") && cpv.contains("\"key\":\"packages/js/runtime/test/" + version + "/javalogger.js\""), cpv);
	}

	@Test
	public void theModulelibCommandStoresTheModulesTestFileAndRecordsTheModuleVersion() throws Exception {
		write("mod/zintest.js", "// zintest");
		command(0, "--modulelib", uri, "mymod", new File(dir, "mod").getPath());
		assertEquals("// zintest", get("packages/js/modules/mymod/test/" + version + "/zintest.js"));
		assertTrue(readKey("PackageByName", "mymod").contains("\"latestVersion\":\"" + version + "\""));
		assertTrue(readKey("PackageByNameVersion", "mymod", version).contains("\"testjs\":[{\"_cls\":\"org.flasck.jvm.rallavan.ContentObject\""));
	}

	@Test
	public void aCompileWithRallavanCreatesUploadsAndDeploysThePackage() throws Exception {
		write("src/test.shop.fl", "arena Shop\n\tString city\n");
		// Unit test, assembly and system test files sit beside the source, each with a check mark,
		// so a non-ASCII character must come back unchanged.
		for (String kind : new String[] { "ut", "fa", "st" })
			write("src/test.shop." + kind, "file " + kind + " \u2713");
		write("web/index.html", "<html/>");
		assertEquals("", compile("--web", new File(dir, "web").getPath()));
		assertTrue(readKey("PackageByName", "test.shop").contains("\"latestVersion\":\"" + version + "\""));
		String cpv = readKey("PackageByNameVersion", "test.shop", version);
		assertTrue(cpv.contains("\"deployed\":true"), cpv);
		assertEquals("arena Shop\n\tString city\n", get("packages/sources/test.shop/" + version + "/test.shop.fl"));
		for (String kind : new String[] { "unitTests/test.shop/" + version + "/test.shop.ut", "assemblies/test.shop/" + version + "/test.shop.fa", "systemTests/test.shop/" + version + "/test.shop.st" }) {
			assertTrue(cpv.contains("\"key\":\"packages/" + kind + "\""), cpv);
			// The expected text is rebuilt from the key: replaceFirst drops everything up to the
			// last dot, so a key ending test.shop.st gives st.
			assertEquals("file " + kind.replaceFirst(".*\\.", "") + " \u2713", get("packages/" + kind));
		}
		// The web directory is stored as a zip object, whose body starts with the zip signature
		// PK.
		assertTrue(cpv.contains("\"webzips\":[{") && get("objects/1/web").startsWith("PK"), cpv);
	}

	@Test
	public void aCompileReportsNoServerARefusedTokenAndAMissingZintok() throws Exception {
		write("src/test.shop.fl", "arena Shop\n");
		// Nothing listens on a free port, so the compile reports that it cannot connect.
		int free = TestTLS.freePort();
		uri = "https://localhost:" + free;
		assertEquals("cannot connect to localhost:" + free + "\n", compile());
		uri = "https://localhost:" + server.port;
		// A wrong secret makes the server refuse the connection.
		write("home/.zintok", "{'token': 'tok_fred.example.com', 'secret': 'wrong'}");
		assertEquals("Rallavan refused connection\n", compile());
		// With no .zintok, the compile reports not logged in and also logs the reason to standard
		// error, which is captured here and restored in finally.
		new File(dir, "home/.zintok").delete();
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			assertEquals("not logged in: could not read ~/.zintok\n", compile());
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("could not read ~/.zintok"), log.toString());
		// The lookup answers with method missing, so none of these failed compiles recorded the
		// package.
		assertTrue(readKey("PackageByName", "test.shop").contains("\"method\":\"missing\""));
	}

	@Test
	public void aFailedPutIsAnErrorAndWhatItBelongsToIsNotDeployedOrRecorded() throws Exception {
		// Restarts the server with content write URLs on a port nothing listens on, so every put
		// fails.
		stop();
		start("https://localhost:" + TestTLS.freePort() + "/content");
		write("src/test.shop.fl", "arena Shop\n");
		write("web/index.html", "<html/>");
		String refused = "Could not connect to Rallavan at " + uri + "/\n";
		// Compiles with and without web content report the same connection error, and the version
		// is not marked deployed.
		assertEquals(refused, compile("--web", new File(dir, "web").getPath()));
		assertEquals(refused, compile());
		assertFalse(readKey("PackageByNameVersion", "test.shop", version).contains("\"deployed\":true"));
		stop();
		// With content under /nowhere, the modulelib upload fails, the Uploader exits with 1 and
		// no package record is made.
		start("/nowhere");
		write("mod/zintest.js", "// zintest");
		command(1, "--modulelib", uri, "mymod", new File(dir, "mod").getPath());
		assertTrue(readKey("PackageByName", "mymod").contains("\"method\":\"missing\""));
	}

	private void write(String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	/** Runs the Uploader command as its user does, trusting the server's key store; it must end with the status given. */
	private void command(int status, String... args) throws Exception {
		// The child JVM gets the test home, the server's key store as its trust store and this
		// JVM's class path; the command's arguments follow the main class name.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + new File(dir, "home"), "-Djavax.net.ssl.trustStore=" + server.ks,
				"-Djavax.net.ssl.trustStorePassword=changeit", "-cp", System.getProperty("java.class.path"), Uploader.class.getName());
		pb.command().addAll(java.util.List.of(args));
		Process p = pb.redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so a full pipe cannot stall the child; that
		// output becomes the failure message.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(status, p.waitFor(), out);
	}

	/** Compiles src/test.shop.fl with --rallavan uri in the compiler example; answers the errors. */
	private String compile(String... more) throws Exception {
		Main m = new Main();
		// Extra options come first, then --rallavan with the server uri and the source file.
		m.options(java.util.stream.Stream.concat(java.util.stream.Stream.of(more), java.util.stream.Stream.of("--rallavan", uri, new File(dir, "src/test.shop.fl").getPath())).toArray(String[]::new));
		m.compile();
		StringWriter sw = new StringWriter();
		m.errors.showTo(new PrintWriter(sw), 0);
		return sw.toString();
	}

	private String get(String path) throws Exception {
		// Content is read back over HTTPS under /content/ and must answer 200.
		HttpResponse<String> resp = TestTLS.client(server.ks).send(HttpRequest.newBuilder(URI.create("https://localhost:" + server.port + "/content/" + path)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, resp.statusCode(), path);
		return resp.body();
	}

	/** The DataStore's answer for the key of the secondary (in org.rallavan.secondaries) in the app arena of example.com. */
	private String readKey(String secondary, String... values) throws Exception {
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
		// The socket path carries fred's token and secret. The listener queues each text frame and
		// returns null, and only the first reply is used.
		WebSocket ws = TestTLS.client(server.ks).newWebSocketBuilder().buildAsync(URI.create("wss://localhost:" + server.port + "/wsapi/tok_fred.example.com/secret_fred"), new WebSocket.Listener() {
			@Override
			public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
				got.add(data.toString());
				return null;
			}
		}).get(10, TimeUnit.SECONDS);
		// Calls secondaryKey on the DataStore for the apps arena, the named secondary type and the
		// key values, passing a DataHandler reference for the reply.
		ws.sendText("{'service': 'org.rallavan.DataStore', 'method': 'secondaryKey', 'args': ['data://example.com/arena/apps', {'_cls': 'org.flasck.jvm.builtin.TypeOf', 'type': 'org.rallavan.secondaries." + secondary
				+ "'}, ['" + String.join("', '", values) + "'], {'_handler': 'h', '_ifc': ['org.rallavan.DataHandler']}]}", true);
		// Waits up to ten seconds for one reply, then aborts the socket; having no reply fails the
		// test.
		String answer = got.poll(10, TimeUnit.SECONDS);
		ws.abort();
		assertFalse(answer == null, "no answer");
		return answer;
	}
}
