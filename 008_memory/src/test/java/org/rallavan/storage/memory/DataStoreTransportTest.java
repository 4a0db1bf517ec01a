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
import org.flasck.jvm.container.FLASBroker;
import org.flasck.jvm.container.FLEnvironment;
import org.flasck.jvm.fl.ClientContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.flasck.jvm.fl.TestHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.DataStore;
import org.rallavan.interfaces.Secondary;
import org.zinutils.sync.LockingCounter;

/** Each DataStore call made as a FLAS test makes it: through the client broker, the transport and the instance. */
public class DataStoreTransportTest {
	public static class Note extends JVMFieldsContainerWrapper {
		public Note(FLEvalContext cx) {
			super(cx, "Note");
		}
	}

	public static class NoteByTitle implements Secondary {
		public static Class<?> ofEntity(FLEvalContext cx) {
			return Note.class;
		}

		public static List<String> fieldNames(FLEvalContext cx) {
			return Arrays.asList("title");
		}
	}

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
	static final String app = "data://h1/arena/app";

	@BeforeEach
	public void attach() throws Exception {
		new File(root, "data/h1").mkdirs();
		Files.writeString(new File(root, "data/h1/domain").toPath(), "{}");
		Env env = new Env();
		jvm = RallavanTestModule.createJVM(env, root);
		client = new FLASBroker(env);
		cx = new ClientContext(client);
		jvm.data(cx, "h1", "data");
		jvm.user(cx, "h1", "fred");
		jvm.attach(cx, "h1", "fred");
		ds = client.require(DataStore.class);
	}

	private List<String> call(String method, Object... args) throws Exception {
		heard.clear();
		Object[] all = Arrays.copyOf(args, args.length + 1);
		all[args.length] = new JVMTestRunner.Printer(heard::add);
		DataStore.class.getMethod(method, FLEvalContext.class, Object[].class).invoke(ds, cx, all);
		counter.waitForZero(5000);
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
		return new TypeOf(cx, clz.getName());
	}

	@Test
	public void attachPersonalArenaCreatesTheEntityOnTheUsersMeBench() throws Exception {
		List<String> got = call("attachPersonalArena", note("hello"));
		assertEquals(Arrays.asList("created Note{_security={ownedBy=rallavan://h1/identity/test769, securedBy=data://h1/arena/test769}, _type=Note, title=hello} handler"), got);
		assertTrue(call("subscribe", entity).get(0).contains("title=hello"));
	}

	@Test
	public void subscribeSendsTheValueAndAPutNotifiesTheSubscriber() throws Exception {
		call("attachPersonalArena", note("first"));
		String id = entity;
		List<String> sub = call("subscribe", id);
		assertEquals(1, sub.size());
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
		assertTrue(got.get(0).startsWith("created Note{_id=data://h1/arena/") && got.get(0).contains("title=club"), got.toString());
		assertEquals("success", got.get(1));
	}

	@Test
	public void createArenaFailsWithoutTheParentOrTheBench() throws Exception {
		List<String> noBench = call("createArena", app, "nobody", note("club"));
		assertTrue(noBench.get(0).startsWith("failure") && noBench.get(0).contains("there is no bench nobody"), noBench.toString());
		List<String> noParent = call("createArena", "data://h1/arena/none", "users", note("club"));
		assertTrue(noParent.get(0).contains("the parent arena was not found"), noParent.toString());
	}

	@Test
	public void myIsMissingUntilPutMyWritesItAndThenNotifies() throws Exception {
		assertEquals(Arrays.asList("missing handler", "success"), call("my", type(Note.class)));
		List<String> put = call("putMy", type(Note.class), note("mine"));
		assertEquals("success", put.get(0));
		assertEquals("value Note{_security={ownedBy=rallavan://h1/identity/test769, securedBy=my://h1/" + Note.class.getName() + "/test769}, _type=Note, title=mine} handler", put.get(1));
		List<String> my = call("my", type(Note.class));
		assertTrue(my.get(0).contains("title=mine") && my.get(1).equals("success"), my.toString());
	}





	@Test
	public void attachingASecondaryToAMissingArenaFails() throws Exception {
		assertEquals(Arrays.asList("failure there is no arena data://h1/arena/none"), call("attachSecondaryIndex", "data://h1/arena/none", type(NoteByTitle.class)));
	}
}
