/*
 * Drives each DataStore method end to end against an in-memory module seeded with one domain and
 * one user. Before each test, a fresh temp root gets an empty domain file and the module is built
 * with an environment that shares the test's counter. The user is then made and attached, so the
 * client broker can supply a DataStore. The call helper invokes a method reflectively with a
 * printing handler appended, waits for the counter to reach zero and returns every printed line,
 * so each assertion sees the whole reply to that one call. Entity ids are handed out in sequence,
 * so the expected ids depend on the order of calls within each test.
 */
package org.rallavan.storage.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.flasck.flas.testrunner.JVMTestRunner;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.TypeOf;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.container.FLASBroker;
import org.flasck.jvm.container.FLEnvironment;
import org.flasck.jvm.fl.ClientContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.flasck.jvm.fl.TestHelper;
import org.flasck.jvm.rallavan.ContentObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.ContentStore;
import org.rallavan.DataStore;
import org.rallavan.DomainKey;
import org.rallavan.Profile;
import org.rallavan.core.fl.IdentityOnBench;
import org.rallavan.interfaces.Secondary;
import org.zinutils.sync.LockingCounter;

/** Each DataStore call made as a FLAS test makes it: through the client broker, the transport and the instance. */
public class DataStoreTransportTest {
	/**
	 * A minimal entity whose type name is "Note"; the note helper fills its title field.
	 */
	public static class Note extends JVMFieldsContainerWrapper {
		public Note(FLEvalContext cx) {
			super(cx, "Note");
		}
	}

	/**
	 * Declares a secondary over Note entities keyed by the title field; the tests pass one key
	 * string per listed field.
	 */
	public static class NoteByTitle implements Secondary {
		public static Class<?> ofEntity(FLEvalContext cx) {
			return Note.class;
		}

		public static List<String> fieldNames(FLEvalContext cx) {
			return Arrays.asList("title");
		}
	}

	/**
	 * Non-static so it can return the test's own counter, letting waitForZero observe work queued
	 * by the module and the broker.
	 */
	class Env implements FLEnvironment, TestHelper {
		public LockingCounter getTestCounter() {
			return counter;
		}
	}

	@TempDir
	File root;
	final LockingCounter counter = new LockingCounter();
	final List<String> heard = new ArrayList<>();
	FLASBroker client;
	ClientContext cx;
	DataStore ds;
	RallavanTestModuleJVM jvm;
	static final String app = "data://h1/arena/apps";

	@BeforeEach
	public void attach() throws Exception {
		// The module reads domain settings from data/h1/domain; with an empty object, the domain
		// test still finds an app arena.
		new File(root, "data/h1").mkdirs();
		Files.writeString(new File(root, "data/h1/domain").toPath(), "{}");
		Env env = new Env();
		jvm = RallavanTestModule.createJVM(env, root);
		client = new FLASBroker(env);
		cx = new ClientContext(client);
		// Loads the data area, makes the user and attaches them; after that the broker can supply
		// a DataStore acting as that user.
		jvm.data(cx, "h1", "data");
		jvm.user(cx, "h1", "fred");
		jvm.attach(cx, "h1", "fred");
		ds = client.require(DataStore.class);
	}

	private List<String> call(String method, Object... args) throws Exception {
		heard.clear();
		// The handler goes after the method's own arguments; for example, call("subscribe", id)
		// invokes subscribe(cx, [id, printer]).
		Object[] all = Arrays.copyOf(args, args.length + 1);
		all[args.length] = new JVMTestRunner.Printer(heard::add);
		// Every DataStore method is looked up as (FLEvalContext, Object[]), so the arguments reach
		// it as one array.
		DataStore.class.getMethod(method, FLEvalContext.class, Object[].class).invoke(ds, cx, all);
		// Waits up to 5000 ms for all queued work, including notifications to earlier subscribers,
		// before the lines are copied.
		counter.waitForZero(5000);
		// Copied so that the next call's clear() does not empty a list the test still holds.
		return new ArrayList<>(heard);
	}

	private Note note(String title) {
		Note n = new Note(cx);
		n.set("title", title);
		return n;
	}

	/** The first entity made after fred's identity and persona. */
	static final String entity = "data://h1/entity/test770";

	private TypeOf type(Class<?> clz) {
		// Builds a type reference from the Java class name, the form taken by my, the secondary
		// methods and secondaryByType.
		return new TypeOf(cx, clz.getName());
	}

	@Test
	public void attachPersonalArenaCreatesTheEntityOnTheUsersMeBench() throws Exception {
		List<String> got = call("attachPersonalArena", note("hello"));
		// The entity is owned by the user's identity and secured by their personal arena, both
		// with suffix test769. The reply has no _id, so storage is confirmed by subscribing to the
		// known id.
		assertEquals(Arrays.asList("created Note{_security={ownedBy=rallavan://h1/identity/test769, securedBy=data://h1/arena/test769}, _type=Note, title=hello} handler"), got);
		assertTrue(call("subscribe", entity).get(0).contains("title=hello"));
	}

	@Test
	public void subscribeSendsTheValueAndAPutNotifiesTheSubscriber() throws Exception {
		call("attachPersonalArena", note("first"));
		String id = entity;
		List<String> sub = call("subscribe", id);
		assertEquals(1, sub.size());
		// The subscription answers once with the current value; the later put replies success,
		// then a value line that reaches that same subscription.
		assertTrue(sub.get(0).startsWith("value Note{_id=" + id) && sub.get(0).contains("title=first"), sub.toString());
		Note n = note("second");
		n.set("_id", id);
		List<String> put = call("put", n);
		assertEquals("success", put.get(0));
		assertTrue(put.get(1).startsWith("value Note{_id=" + id) && put.get(1).contains("title=second"), put.toString());
	}

	@Test
	public void domainSendsTheDomain() throws Exception {
		List<String> got = call("domain", "h1");
		assertTrue(got.get(0).startsWith("value JVMDomain{") && got.get(0).contains("appArena=" + app), got.toString());
	}

	@Test
	public void createArenaPutsTheNewArenaOnTheBench() throws Exception {
		List<String> got = call("createArena", app, "users", note("club"));
		// The reply is the new arena entity followed by success; the arena id is fresh, so only
		// its prefix is checked.
		assertTrue(got.get(0).startsWith("created Note{_id=data://h1/arena/") && got.get(0).contains("title=club"), got.toString());
		assertEquals("success", got.get(1));
	}

	@Test
	public void createArenaFailsWithoutTheParentOrTheBench() throws Exception {
		// A missing bench and a missing parent arena fail with different messages.
		List<String> noBench = call("createArena", app, "nobody", note("club"));
		assertTrue(noBench.get(0).startsWith("failure") && noBench.get(0).contains("there is no bench nobody"), noBench.toString());
		List<String> noParent = call("createArena", "data://h1/arena/none", "users", note("club"));
		assertTrue(noParent.get(0).contains("the parent arena was not found"), noParent.toString());
	}

	@Test
	public void myIsMissingUntilPutMyWritesItAndThenNotifies() throws Exception {
		// Before anything is written, one my call prints two lines: missing, then success.
		assertEquals(Arrays.asList("missing handler", "success"), call("my", type(Note.class)));
		List<String> put = call("putMy", type(Note.class), note("mine"));
		assertEquals("success", put.get(0));
		assertEquals("value Note{_security={ownedBy=rallavan://h1/identity/test769, securedBy=my://h1/" + Note.class.getName() + "/test769}, _type=Note, title=mine} handler", put.get(1));
		List<String> my = call("my", type(Note.class));
		assertTrue(my.get(0).contains("title=mine") && my.get(1).equals("success"), my.toString());
	}

	@Test
	public void aSecondaryKeyFindsWhatIsPublishedAndTellsAnEarlierGet() throws Exception {
		assertEquals(Arrays.asList("success"), call("attachSecondaryKeyset", app, type(NoteByTitle.class)));
		// Attaching the same secondary twice to one arena is refused.
		assertEquals(Arrays.asList("failure secondary key already exists on arena"), call("attachSecondaryKeyset", app, type(NoteByTitle.class)));
		// The lookup before publishing reports missing, and that handler is later sent the value
		// once publish makes a match.
		assertEquals(Arrays.asList("missing handler", "success"), call("secondaryKey", app, type(NoteByTitle.class), Arrays.asList("hi there")));
		call("attachPersonalArena", note("hi there"));
		String id = entity;
		List<String> pub = call("publish", id, app, Arrays.asList("users"));
		assertTrue(pub.get(0).equals("success") && pub.get(1).startsWith("value Note{_id=" + id), pub.toString());
		List<String> got = call("secondaryKey", app, type(NoteByTitle.class), Arrays.asList("hi there"));
		assertTrue(got.get(0).startsWith("value Note{_id=" + id), got.toString());
		// An empty title is rejected as a key field instead of being looked up.
		assertEquals(Arrays.asList("failure invalid key field"), call("secondaryKey", app, type(NoteByTitle.class), Arrays.asList("")));
	}

	@Test
	public void aSecondaryIndexListsWhatIsPublishedAndTellsOfNewKeys() throws Exception {
		assertEquals(Arrays.asList("success"), call("attachSecondaryIndex", app, type(NoteByTitle.class)));
		List<String> empty = call("secondaryIndex", app, type(NoteByTitle.class), Arrays.asList());
		// An index on an arena with nothing published replies with an empty Crobag.
		assertTrue(empty.get(0).startsWith("present Crobag{") && empty.get(0).contains("entries={}"), empty.toString());
		call("attachPersonalArena", note("hi"));
		String id = entity;
		List<String> pub = call("publish", id, app, Arrays.asList("users"));
		assertEquals("success", pub.get(0));
		// Publishing tells the index subscriber of the new key as addkey, with the title and then
		// the entity id.
		assertEquals("addkey hi " + id + " handler", pub.get(1));
	}

	@Test
	public void secondaryByTypeFindsTheArenaCreatedUnderIt() throws Exception {
		assertEquals(Arrays.asList("success"), call("attachSecondaryKeyset", app, type(DomainKey.class)));
		assertEquals(Arrays.asList("missing handler", "success"), call("secondaryByType", app, type(DomainKey.class), type(Profile.class)));
		List<String> made = call("createArena", app, "users", Profile.eval(cx, new Object[] { "club", "Club" }));
		// Pulls the new arena id out of the created line: the regex keeps what follows _id= up to
		// the next comma or closing brace.
		String aid = made.get(0).replaceAll(".*_id=([^,}]*).*", "$1");
		// The third line is the earlier by-type lookup being told of the Profile for the new
		// arena.
		assertTrue(made.get(2).startsWith("value Profile{_id=" + aid), made.toString());
		List<String> got = call("secondaryByType", app, type(DomainKey.class), type(Profile.class));
		assertEquals("value Profile{_id=" + aid + ", _type=org.rallavan.Profile} handler", got.get(0));
	}

	@Test
	public void publishPutsTheEntityOnTheBenchesOrFailsWithoutThem() throws Exception {
		call("attachPersonalArena", note("hi"));
		assertEquals(Arrays.asList("success"), call("publish", entity, app, Arrays.asList("users")));
		// Checks the link directly in the store; this throws if publish did not make it.
		jvm.hasEntityLink(cx, "h1", "data://h1/bench/apps/users", entity);
		List<String> got = call("publish", entity, app, Arrays.asList("nobody"));
		assertTrue(got.get(0).startsWith("failure") && got.get(0).contains("there is no bench nobody in " + app), got.toString());
	}

	@Test
	public void addBenchAndJoinSeatFredWithAPersonaOrFail() throws Exception {
		// Subscribing to the app arena first makes the arena update, with players appended to its
		// bench list, the third line of addBench.
		call("subscribe", app);
		List<String> add = call("addBench", app, "players", note("captain"));
		// Nothing else has been made in this test, so the new bench's persona takes the first
		// entity id.
		assertTrue(add.get(0).startsWith("created Note{_id=" + entity) && add.get(1).equals("success") && add.get(2).contains("_benches=[owners, users, players]"), add.toString());
		jvm.hasBench(cx, "h1", app, "players");
		List<String> join = call("join", app, "owners", note("boss"));
		// Joining makes the next entity, test771, which obtainPersona below confirms is the user's
		// persona on owners.
		assertTrue(join.get(0).startsWith("created Note{_id=data://h1/entity/test771") && join.size() == 2, join.toString());
		BoundVar bv = new BoundVar("fred");
		jvm.obtainPersona(cx, "h1", app, "owners", "fred", "Note", bv);
		assertEquals("data://h1/entity/test771", ((IdentityOnBench) bv.introduced()).fields().get("persona"));
		assertTrue(call("addBench", app, "players", note("x")).get(0).contains("there is already a bench players in " + app));
		assertTrue(call("join", app, "nobody", note("x")).get(0).contains("there is no bench nobody in " + app));
		assertTrue(call("join", "data://h1/arena/none", "users", note("x")).get(0).contains("the arena was not found"));
	}

	@Test
	public void aPutFailsWhenAByTypeKeyPointsElsewhere() throws Exception {
		// The user's personal arena, whose suffix matches the identity's.
		String personal = "data://h1/arena/test769";
		call("attachPersonalArena", Profile.eval(cx, new Object[] { "me", "Me" }));
		assertEquals(Arrays.asList("success"), call("attachSecondaryKeyset", personal, type(DomainKey.class)));
		call("createArena", personal, "me", Profile.eval(cx, new Object[] { "club", "Club" }));
		Profile p = (Profile) Profile.eval(cx, new Object[] { "me2", "Me" });
		// The put reuses the id of the Profile given to attachPersonalArena, and the test expects
		// it to fail because the by-type key on the personal arena already points elsewhere.
		p.set("_id", entity);
		List<String> got = call("put", p);
		assertTrue(got.get(0).startsWith("failure") && got.get(0).contains("secondary key conflict: seckey://h1/arena/test769/org.rallavan.DomainKey/org.rallavan.Profile"), got.toString());
	}

	@Test
	public void contentStoreProvidesObjects() throws Exception {
		ContentStore cs = client.require(ContentStore.class);
		// newObject puts the file under a numbered objects/ prefix, while objectPath uses the
		// given path as the key; both write URLs share the same base.
		cs.newObject(cx, new Object[] { "a.txt", "text/plain", new JVMTestRunner.Printer(heard::add) });
		cs.objectPath(cx, new Object[] { "dir/b.txt", "text/html", new JVMTestRunner.Printer(heard::add) });
		counter.waitForZero(5000);
		assertTrue(heard.contains("provide ContentObject{_type=" + ContentObject.class.getName() + ", contentType=text/plain, key=objects/1/a.txt, writeUrl=http://localhost:18084/objects/1/a.txt} handler"), heard.toString());
		assertTrue(heard.contains("provide ContentObject{_type=" + ContentObject.class.getName() + ", contentType=text/html, key=dir/b.txt, writeUrl=http://localhost:18084/dir/b.txt} handler"), heard.toString());
	}

	@Test
	public void attachingASecondaryToAMissingArenaFails() throws Exception {
		// An arena that does not exist fails before any secondary is attached.
		assertEquals(Arrays.asList("failure there is no arena data://h1/arena/none"), call("attachSecondaryIndex", "data://h1/arena/none", type(NoteByTitle.class)));
	}
}
