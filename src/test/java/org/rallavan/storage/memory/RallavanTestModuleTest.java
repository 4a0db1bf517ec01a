/*
 * Runs the module's test-runner commands through its JVM wrapper on the example data set, which is
 * loaded once into a shared context for all tests. The obtain helper binds an entry to a BoundVar
 * and returns what was introduced. Tests cover loading, the user command, dump output, the bench
 * and link checks with their exception types, and the JS wrapper's JSON results and transport
 * bridge. The last test runs a full runner process, whose exit status must report a check that
 * failed.
 */
package org.rallavan.storage.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.flasck.flas.testrunner.JSJavaBridge;
import org.flasck.flas.testrunner.JVMTestRunner;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.fl.AssertFailed;
import org.flasck.jvm.fl.ClientContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.flasck.jvm.fl.NotFound;
import org.rallavan.core.fl.IdentityOnBench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.ziwsh.intf.WSResponder;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.sync.LockingCounter;

import netscape.javascript.JSObject;

/** The test runner's commands, run through the JVM wrapper on the example's data. */
class RallavanTestModuleTest {
	static final String H = "club.example";
	static final String CHESS = "data://club.example/arena/chess";
	static final String GAME = "data://club.example/entity/game1";
	static final FLEvalContext cx = new ClientContext();
	static RallavanTestModuleJVM rallavan;

	@BeforeAll
	static void load() {
		rallavan = RallavanTestModule.createJVM(new JVMTestRunner(), new File("stubs/examples/testrunner"));
		// Loads the club data set for the host and makes the user, giving them a token, an
		// identity and a personal arena.
		rallavan.data(cx, H, "club");
		rallavan.user(cx, H, "fred");
	}

	private static JVMFieldsContainerWrapper obtain(String id, String type) throws Exception {
		BoundVar bv = new BoundVar(id);
		// The type name is checked against the entry: a mismatch raises AssertFailed and an
		// unknown id raises NotFound.
		rallavan.obtainDataEntry(cx, H, id, type, bv);
		return (JVMFieldsContainerWrapper) bv.introduced();
	}

	@Test
	void dataLoadsTheEntitiesAndConfiguresTheDomain() throws Exception {
		assertEquals("Chess Club", obtain(CHESS, "test.golden.Club").get("name"));
		JVMFieldsContainerWrapper domain = obtain("rallavan://club.example/domain", "org.rallavan.core.fl.JVMDomain");
		assertEquals("The Chess Club", domain.get("title"));
		assertEquals("owner-club.example", domain.get("owner"));
	}

	@Test
	void userMakesAnIdentityAndBindsItsToken() throws Exception {
		JVMFieldsContainerWrapper tok = obtain("security://club.example/token/tok_fred", "_rallavan.SecurityToken");
		assertEquals("secret_fred", tok.get("secret"));
		JVMFieldsContainerWrapper id = obtain((String) tok.get("identity"), "org.rallavan.core.fl.JVMIdentity");
		// The identity's personal arena has a me bench; hasBench returns normally when the check
		// passes.
		rallavan.hasBench(cx, H, (String) id.get("personalArena"), "me");
	}

	@Test
	void dumpPrintsTheStore() {
		PrintStream was = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// dump writes to standard output, so output is captured here, and the stream is restored
		// in finally even if dump throws.
		System.setOut(new PrintStream(out));
		try {
			rallavan.dump(cx, H);
		} finally {
			System.setOut(was);
		}
		assertTrue(out.toString().contains("EntityOnBench " + GAME + " on data://club.example/bench/chess/boards"));
		assertTrue(out.toString().contains("fred = "));
		assertTrue(out.toString().contains("_security={ownedBy="), "obtainDataEntry strips a copy, not the stored entry");
	}

	@Test
	void hasBenchPassesOrFails() throws Exception {
		rallavan.hasBench(cx, H, CHESS, "boards");
		rallavan.hasBench(cx, H, "data://club.example/arena/apps", "visitors");
		// A missing bench on a real arena is NotFound, while an id that is not an existing arena
		// is a usage error.
		assertThrows(NotFound.class, () -> rallavan.hasBench(cx, H, CHESS, "kitchen"));
		assertThrows(InvalidUsageException.class, () -> rallavan.hasBench(cx, H, "data://club.example/arena/none", "boards"));
		assertThrows(InvalidUsageException.class, () -> rallavan.hasBench(cx, H, GAME, "boards"));
	}

	@Test
	void hasEntityLinkPassesOrFails() throws Exception {
		rallavan.hasEntityLink(cx, H, "data://club.example/bench/chess/boards", GAME);
		// An existing bench without the entity and a bench that does not exist both report
		// NotFound.
		assertThrows(NotFound.class, () -> rallavan.hasEntityLink(cx, H, "data://club.example/bench/chess/members", GAME));
		assertThrows(NotFound.class, () -> rallavan.hasEntityLink(cx, H, "data://club.example/bench/chess/kitchen", GAME));
	}

	@Test
	void obtainDataEntryBindsAStrippedCopy() throws Exception {
		JVMFieldsContainerWrapper game = obtain(GAME, "test.golden.Game");
		assertEquals(GAME, game.id());
		assertEquals("Ann", game.get("white"));
		assertNull(game.get("_security"));
		assertThrows(AssertFailed.class, () -> rallavan.obtainDataEntry(cx, H, GAME, "test.golden.Club", new BoundVar("x")));
		assertThrows(NotFound.class, () -> rallavan.obtainDataEntry(cx, H, "data://club.example/entity/none", "test.golden.Game", new BoundVar("x")));
	}

	@Test
	void obtainPersonaBindsTheUsersLink() throws Exception {
		BoundVar bv = new BoundVar("fred");
		rallavan.obtainPersona(cx, H, "data://club.example/arena/apps", "users", "fred", "org.rallavan.Profile", bv);
		IdentityOnBench iob = (IdentityOnBench) bv.introduced();
		assertEquals(obtain("security://club.example/token/tok_fred", "_rallavan.SecurityToken").get("identity"), iob.fields().get("identity"));
		assertEquals("org.rallavan.Profile", obtain((String) iob.fields().get("persona"), "org.rallavan.Profile").get("_type"));
		assertThrows(NotFound.class, () -> rallavan.obtainPersona(cx, H, "data://club.example/arena/apps", "users", "nobody", "org.rallavan.Profile", new BoundVar("x")));
		// A persona of the wrong type arrives wrapped; unwrapAny reaches the AssertFailed inside
		// it.
		Exception ex = assertThrows(WrappedException.class, () -> rallavan.obtainPersona(cx, H, "data://club.example/arena/apps", "users", "fred", "test.golden.Game", new BoundVar("x")));
		assertTrue(WrappedException.unwrapAny(ex) instanceof AssertFailed);
	}

	@Test
	void theJSWrapperHandsBackTheEntryAsJSONAndBridgesAUsersConnection() throws Exception {
		StringBuilder got = new StringBuilder();
		// A stub JS handler on which only call does anything: each call records its method name
		// and first argument as one line.
		JSObject ih = new JSObject() {
			public Object call(String m, Object... args) { got.append(m).append(" ").append(args[0]).append("\n"); return null; }
			public Object eval(String s) { return null; }
			public Object getMember(String name) { return null; }
			public void setMember(String name, Object value) { }
			public void removeMember(String name) { }
			public Object getSlot(int index) { return null; }
			public void setSlot(int index, Object value) { }
		};
		JVMTestRunner runner = new JVMTestRunner();
		List<Object> transports = new ArrayList<>();
		List<String> delivered = new ArrayList<>();
		// The bridge records what the wrapper hands it: the transport opened when a user attaches,
		// and each text sent back.
		RallavanTesterJS js = RallavanTestModule.createJS(new JSJavaBridge() {
			public LockingCounter getTestCounter() { return runner.getTestCounter(); }
			public void transport(Object toRallavan) { transports.add(toRallavan); }
			public void deliver(String text) { delivered.add(text); }
		}, getClass().getClassLoader(), new File("stubs/examples/testrunner"));
		js.data(ih, H, "club");
		js.user(ih, H, "fred");
		js.obtainDataEntry(ih, H, GAME, "test.golden.Game", ih);
		js.obtainPersona(ih, H, "data://club.example/arena/apps", "users", "fred", "org.rallavan.Profile", ih);
		// Entries come back as JSON with sorted keys and the class under _cls; the persona link's
		// identity and persona share the suffix test769.
		assertEquals("result {\"_cls\":\"org.flasck.jvm.fl.JVMFieldsContainerWrapper\",\"_id\":\"" + GAME + "\",\"_type\":\"test.golden.Game\",\"black\":\"Bob\",\"moves\":[\"e4\",\"e5\",\"Nf3\"],\"white\":\"Ann\"}\n"
			+ "result {\"bench\":\"data://club.example/bench/apps/users\",\"identity\":\"rallavan://club.example/identity/test769\",\"persona\":\"data://club.example/entity/test769\"}\n", got.toString());
		js.attach(ih, H, "fred");
		((WSResponder) transports.get(0)).send("{'service': 'org.rallavan.DataStore', 'method': 'domain', 'args': ['club.example', {'_handler': 'h1', '_ifc': ['org.rallavan.DataHandler']}]}");
		runner.getTestCounter().waitForZero(5000);
		assertTrue(delivered.get(0).startsWith("{\"handler\":\"h1\",\"method\":\"value\",\"args\":[{\"_cls\":\"org.rallavan.core.fl.JVMDomain\""), delivered.toString());
	}

	@Test
	void theTestRunnerExampleEndsWithExitStatus1WhenACheckThatShouldPassFails(@TempDir File dir) throws Exception {
		new File(dir, "club/club.example").mkdirs();
		Files.copy(new File("stubs/examples/testrunner/club/club.json").toPath(), new File(dir, "club/club.json").toPath());
		Files.writeString(new File(dir, "club/club.example/domain").toPath(), "{ \"title\": \"No visitors\" }");
		// Runs the runner's main in a separate JVM on the same class path, over a copy of the
		// example whose domain file has only a title, so an expected visitors bench is not found.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), JVMTestRunner.class.getName(), dir.getPath())
			.redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// Ensures no process is left behind if the 60-second wait ran out.
		p.destroyForcibly();
		assertTrue(ended, "the example did not end");
		assertEquals(1, p.exitValue());
		assertTrue(Files.readString(new File(dir, "out").toPath()).contains("check failed, but should have passed: org.flasck.jvm.fl.NotFound: not found: visitors"));
	}
}
