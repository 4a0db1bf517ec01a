/*
 * Tests the command-line reader of a DynamoDB store, one action per test. Setup takes a free port
 * by opening and closing a socket on port 0, starts dynalite on it and polls until it accepts
 * connections. It then runs the seed script and sets the AWS SDK properties that point Main at
 * that endpoint; teardown clears them and stops the server. Each test runs Main with the staging
 * profile, captures what it prints and compares it with text matching the seeded items.
 */
package org.rallavan.tools.dynamoreader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.jettison.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs each action of Main against dynalite loaded with the seed in stubs/dynamo. */
public class MainTest {
	private static Process dynalite;

	@BeforeAll
	public static void startDynalite() throws Exception {
		int port;
		// The socket is closed before dynalite starts, so the port is very likely free but not
		// reserved.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String endpoint = "http://127.0.0.1:" + port;
		dynalite = new ProcessBuilder("node", "node_modules/dynalite/cli.js", "--host", "127.0.0.1", "--port", Integer.toString(port), "--createTableMs", "0").directory(new File("stubs")).inheritIO().start();
		// Polls every 100 ms; after the 101st failed attempt, about ten seconds, the last
		// connection error is thrown.
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception ex) {
				if (i == 100)
					throw ex;
				Thread.sleep(100);
			}
		}
		ProcessBuilder seed = new ProcessBuilder("node", "dynamo/seed.js").directory(new File("stubs")).inheritIO();
		// The seed script takes the endpoint from its environment, while Main reads the SDK system
		// property set below.
		seed.environment().put("AWS_ENDPOINT_URL_DYNAMODB", endpoint);
		// A failed seed stops setup, so no test runs on a partly filled table.
		assertEquals(0, seed.start().waitFor());
		System.setProperty("aws.endpointUrlDynamoDb", endpoint);
		System.setProperty("aws.region", "us-east-1");
		System.setProperty("aws.disableEc2Metadata", "true");
		// The credentials file supplies the profile named by staging().
		System.setProperty("aws.sharedCredentialsFile", "stubs/dynamo/credentials");
	}

	@AfterAll
	public static void stopDynalite() {
		for (String p : new String[] { "aws.endpointUrlDynamoDb", "aws.region", "aws.disableEc2Metadata", "aws.sharedCredentialsFile" })
			System.clearProperty(p);
		dynalite.destroy();
	}

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush sends everything printed into the buffer, and the original stream is restored
		// even if main throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	private static String staging(String... args) {
		String[] all = new String[args.length + 2];
		all[0] = "--profile";
		all[1] = "rallavan-staging";
		System.arraycopy(args, 0, all, 2, args.length);
		return run(all);
	}

	@Test
	public void allPrintsEveryKey() throws Exception {
		JSONArray items = new JSONArray(Files.readString(new File("stubs/dynamo/items.json").toPath()));
		Set<String> keys = new TreeSet<>();
		for (int i = 0; i < items.length(); i++)
			keys.add(items.getJSONObject(i).getString("_key"));
		// --all prints one key per line; comparing sets ignores their order, and duplicates too.
		assertEquals(keys, new TreeSet<>(staging("--all").lines().toList()));
	}

	@Test
	public void appsListsTheAppsOfEachDomainOrOfOne() {
		assertEquals("""
				Found 3 apps
				  domain acme.org (1 apps)
				    app shop
				  domain example.com (2 apps)
				    app hello
				    app todo
				""", staging("--apps"));
		// With --indomain, only that domain's block is printed, without the Found total.
		assertEquals("  domain acme.org (1 apps)\n    app shop\n", staging("--apps", "--indomain", "acme.org"));
	}

	@Test
	public void appFollowsTheSecondaryKeysToTheLatestVersion() {
		assertEquals("""
				app hello for example.com is stored in data://example.com/entity/1
				the latest version is 1.2
				version 1.2 of app hello for example.com is stored in data://example.com/entity/3
				hello:1.2
				  deployed: true
				  assemblies:
				    cs://packages/assembly/hello/1.2/main.json
				  webzips:
				    cs://packages/webzip/hello/1.2/web.zip
				  sources:
				    cs://packages/src/hello/1.2/hello.fl
				  unitTests:
				    cs://packages/ut/hello/1.2/hello.ut
				  systemTests:
				    cs://packages/st/hello/1.2/hello.st
				  flascklib:
				    data://example.com/entity/9
				  modules:
				    data://example.com/entity/10
				  dependencies:
				    data://example.com/entity/11
				  flim:
				    cs://packages/flim/hello/1.2/hello.flim
				  livejs:
				    cs://packages/js/hello/1.2/hello.js
				  testjs:
				    cs://packages/js/hello/1.2/hello-test.js
				  livejar:
				    cs://packages/jar/hello/1.2/hello.jar
				  testjar:
				    cs://packages/jar/hello/1.2/hello-test.jar
				""", staging("--app", "hello", "--indomain", "example.com"));
		// A domain without the app prints one line instead of failing.
		assertEquals("there is no app hello in acme.org\n", staging("--app", "hello", "--indomain", "acme.org"));
	}

	@Test
	public void assembliesListsTheAssembliesOfEachDomain() {
		assertEquals("""
				Found 2 assemblies
				  domain acme.org (1 assemblies)
				    assembly store
				  domain example.com (1 assemblies)
				    assembly main
				""", staging("--assemblies"));
	}

	@Test
	public void assemblyShowsTemplatesAndPackages() {
		assertEquals("""
				assembly main in example.com
				  title: "Hello World"
				  templates: cs://assembly/main/templates.html
				  package 0:
				    css   0 => cs://assembly/main/hello.css
				    js    0 => cs://packages/js/hello/1.2/hello.js
				    js    1 => cs://runtime.js
				    asset 0 => cs://assembly/main/logo.png
				    init  0 for "hello"
				      references package "hello"
				      references package "runtime"
				  package 1:
				""", staging("--assembly", "main", "--indomain", "example.com"));
	}

	@Test
	public void domainsListsEveryDomain() {
		assertEquals("Found 2 domains\n  domain acme.org\n  domain example.com\n", staging("--domains"));
	}

	@Test
	public void showPrintsAnItemSortedAndNested() {
		assertEquals("""
				Item security://example.com/token/tok-a1:
				  _key: "security://example.com/token/tok-a1"
				  _ttl: 1893456000
				  identity: map
				    uri: "data://example.com/entity/20"
				  secret: "s3cr3t"
				""", staging("--show", "security://example.com/token/tok-a1"));
	}

	@Test
	public void tokensListsOnlyTokensWithAnIdentity() {
		// Expiry times print through Date.toString in the local zone, so the expected text is
		// built the same way; the seed's 1893456000 seconds become 1893456000000 ms here.
		assertEquals("Found 2 validated tokens in 2 domains\n"
				+ "  domain acme.org\n    token tok-c3/hush => data://acme.org/entity/5 [until " + new Date(1893459600000L) + "]\n"
				+ "  domain example.com\n    token tok-a1/s3cr3t => data://example.com/entity/20 [until " + new Date(1893456000000L) + "]\n", staging("--tokens"));
	}

	@Test
	public void usersListsTheLoginsOfEachDomainOrOfOne() {
		assertEquals("""
				Found 2 domains
				  domain acme.org (1 users)
				    user carol@acme.org
				  domain example.com (2 users)
				    user alice@example.com
				    user bob
				""", staging("--users"));
		assertEquals("  domain acme.org (1 users)\n    user carol@acme.org\n", staging("--users", "--indomain", "acme.org"));
	}

	@Test
	public void aUsageErrorPrintsTheUsage() {
		String usage = "Usage: (--all|--apps|--app|--assemblies|--assembly|--domains|--show|--tokens|--users)\n  ";
		assertEquals(usage + "can only specify one action\n", staging("--all", "--apps"));
		assertEquals(usage + "invalid option: --bogus\n", staging("--bogus"));
		// Each usage error prints the same header, then one reason: two actions, an unknown
		// option, --indomain with no value, or --app with no --indomain.
		assertEquals(usage + "--indomain <domain>\n", staging("--apps", "--indomain"));
		assertEquals(usage + "--app <name> --indomain <domain>\n", staging("--app", "hello"));
	}
}
