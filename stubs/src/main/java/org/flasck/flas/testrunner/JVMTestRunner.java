// Stands in for the FLAS test runner: runs a short system test against the in-memory Rallavan.
package org.flasck.flas.testrunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Consumer;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.TypeOf;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.container.FLASBroker;
import org.flasck.jvm.container.FLEnvironment;
import org.flasck.jvm.fl.ClientContext;
import org.flasck.jvm.fl.FlasTestException;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.flasck.jvm.fl.TestHelper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ContentProvider;
import org.rallavan.ContentStore;
import org.rallavan.CrobagUpdateHandler;
import org.rallavan.DataHandler;
import org.rallavan.DataStore;
import org.rallavan.DomainKey;
import org.rallavan.EntityCreated;
import org.rallavan.Profile;
import org.rallavan.storage.memory.RallavanTestModule;
import org.rallavan.storage.memory.RallavanTestModuleJVM;
import org.zinutils.sync.LockingCounter;

/**
 * Usage: JVMTestRunner ROOTDIR. Loads ROOTDIR/club into the Rallavan "club.example" and runs the
 * checks on it; exits 1, having printed it, if a check that should pass fails, or if one that should fail passes.
 */
public class JVMTestRunner implements FLEnvironment, TestHelper {
	private final LockingCounter counter = new LockingCounter();

	@Override
	public LockingCounter getTestCounter() {
		return counter;
	}

	public static void main(String[] args) {
		try {
			System.exit(run(args) ? 0 : 1);
		} catch (Exception ex) {
			System.out.println("check failed, but should have passed: " + ex);
			System.exit(1);
		}
	}

	private static boolean run(String[] args) throws Exception {
		JVMTestRunner runner = new JVMTestRunner();
		RallavanTestModuleJVM rallavan = RallavanTestModule.createJVM(runner, new File(args[0]));
		FLASBroker broker = new FLASBroker(runner);
		FLEvalContext cx = new ClientContext(broker);
		String host = "club.example";
		rallavan.data(cx, host, "club");
		System.out.println("data: loaded club into " + host);
		for (String u : new String[] { "fred", "ginny" }) {
			rallavan.user(cx, host, u);
			System.out.println("user: " + u);
		}
		rallavan.hasBench(cx, host, "data://club.example/arena/chess", "boards");
		System.out.println("hasBench: chess has boards");
		rallavan.hasBench(cx, host, "data://club.example/arena/apps", "visitors");
		System.out.println("hasBench: app has visitors");
		rallavan.hasEntityLink(cx, host, "data://club.example/bench/chess/boards", "data://club.example/entity/game1");
		System.out.println("hasEntityLink: game1 is on chess/boards");
		BoundVar game = new BoundVar("game");
		rallavan.obtainDataEntry(cx, host, "data://club.example/entity/game1", "test.golden.Game", game);
		System.out.println("obtainDataEntry: game = " + game.introduced());
		BoundVar persona = new BoundVar("fred");
		rallavan.obtainPersona(cx, host, "data://club.example/arena/apps", "users", "fred", "org.rallavan.Profile", persona);
		System.out.println("obtainPersona: fred = " + persona.introduced());
		boolean ok = fails(() -> rallavan.hasBench(cx, host, "data://club.example/arena/chess", "kitchen"));
		ok &= fails(() -> rallavan.obtainDataEntry(cx, host, "data://club.example/entity/game1", "test.golden.Club", new BoundVar("x")));
		rallavan.attach(cx, host, "fred");
		System.out.println("attach: fred");
		DataStore ds = broker.require(DataStore.class);
		ContentStore cs = broker.require(ContentStore.class);
		String app = "data://club.example/arena/apps", chess = "data://club.example/arena/chess", game1 = "data://club.example/entity/game1";
		TypeOf profile = new TypeOf(cx, Profile.class.getName()), domainKey = new TypeOf(cx, DomainKey.class.getName()), byName = new TypeOf(cx, ProfileByName.class.getName());
		call(runner, "subscribe game1", h -> ds.subscribe(cx, new Object[] { game1, h }));
		JVMFieldsContainerWrapper moved = new JVMFieldsContainerWrapper(cx, "test.golden.Game");
		moved.set("_id", game1);
		moved.set("white", "Ann");
		moved.set("moves", Arrays.asList("e4", "e5", "Nf3", "Nc6"));
		call(runner, "put game1", h -> ds.put(cx, new Object[] { moved, h }));
		JVMFieldsContainerWrapper lost = moved.clone();
		lost.set("_id", "data://club.example/entity/lost");
		call(runner, "put a missing entity", h -> ds.put(cx, new Object[] { lost, h }));
		call(runner, "domain club.example", h -> ds.domain(cx, new Object[] { host, h }));
		call(runner, "attachPersonalArena Fred", h -> ds.attachPersonalArena(cx, new Object[] { Profile.eval(cx, new Object[] { "Fred", "Fred F" }), h }));
		call(runner, "attachSecondaryKeyset app DomainKey", h -> ds.attachSecondaryKeyset(cx, new Object[] { app, domainKey, h }));
		call(runner, "attachSecondaryKeyset app DomainKey again", h -> ds.attachSecondaryKeyset(cx, new Object[] { app, domainKey, h }));
		call(runner, "attachSecondaryKeyset on a missing arena", h -> ds.attachSecondaryKeyset(cx, new Object[] { "data://club.example/arena/none", domainKey, h }));
		call(runner, "secondaryByType app DomainKey Profile", h -> ds.secondaryByType(cx, new Object[] { app, domainKey, profile, h }));
		call(runner, "createArena Go Club on app/visitors", h -> ds.createArena(cx, new Object[] { app, "visitors", Profile.eval(cx, new Object[] { "Go Club", "Go" }), h }));
		call(runner, "createArena on app/kitchen", h -> ds.createArena(cx, new Object[] { app, "kitchen", Profile.eval(cx, new Object[] { "Tea Club", "Tea" }), h }));
		call(runner, "secondaryByType app DomainKey Profile again", h -> ds.secondaryByType(cx, new Object[] { app, domainKey, profile, h }));
		call(runner, "subscribe app", h -> ds.subscribe(cx, new Object[] { app, h }));
		call(runner, "addBench app/players", h -> ds.addBench(cx, new Object[] { app, "players", Profile.eval(cx, new Object[] { "Captain Fred", "Cap" }), h }));
		call(runner, "addBench app/players again", h -> ds.addBench(cx, new Object[] { app, "players", Profile.eval(cx, new Object[] { "Fred", "F" }), h }));
		call(runner, "join app/owners", h -> ds.join(cx, new Object[] { app, "owners", Profile.eval(cx, new Object[] { "Owner Fred", "Boss" }), h }));
		call(runner, "join app/kitchen", h -> ds.join(cx, new Object[] { app, "kitchen", Profile.eval(cx, new Object[] { "Cook", "Cook" }), h }));
		call(runner, "attachSecondaryKeyset chess ProfileByName", h -> ds.attachSecondaryKeyset(cx, new Object[] { chess, byName, h }));
		call(runner, "attachSecondaryIndex chess ProfileByName", h -> ds.attachSecondaryIndex(cx, new Object[] { chess, byName, h }));
		call(runner, "attachSecondaryIndex chess ProfileByName again", h -> ds.attachSecondaryIndex(cx, new Object[] { chess, byName, h }));
		call(runner, "secondaryKey chess ProfileByName Fred", h -> ds.secondaryKey(cx, new Object[] { chess, byName, Arrays.asList("Fred"), h }));
		call(runner, "secondaryKey with an empty key field", h -> ds.secondaryKey(cx, new Object[] { chess, byName, Arrays.asList(""), h }));
		call(runner, "secondaryIndex chess ProfileByName", h -> ds.secondaryIndex(cx, new Object[] { chess, byName, Arrays.asList(), h }));
		call(runner, "publish fred's profile on chess/members", h -> ds.publish(cx, new Object[] { "data://club.example/entity/test771", chess, Arrays.asList("members"), h }));
		call(runner, "publish Captain Fred on chess/kitchen", h -> ds.publish(cx, new Object[] { "data://club.example/entity/test772", chess, Arrays.asList("kitchen"), h }));
		call(runner, "publish a missing entity", h -> ds.publish(cx, new Object[] { "data://club.example/entity/lost", chess, Arrays.asList("members"), h }));
		call(runner, "secondaryKey chess ProfileByName Fred again", h -> ds.secondaryKey(cx, new Object[] { chess, byName, Arrays.asList("Fred"), h }));
		call(runner, "secondaryIndex chess ProfileByName again", h -> ds.secondaryIndex(cx, new Object[] { chess, byName, Arrays.asList(), h }));
		call(runner, "my Profile", h -> ds.my(cx, new Object[] { profile, h }));
		call(runner, "putMy Profile", h -> ds.putMy(cx, new Object[] { profile, Profile.eval(cx, new Object[] { "Freddie", "Fred F" }), h }));
		call(runner, "my Profile after putMy", h -> ds.my(cx, new Object[] { profile, h }));
		call(runner, "newObject notes.txt", h -> cs.newObject(cx, new Object[] { "notes.txt", "text/plain", h }));
		call(runner, "objectPath games/game1.pgn", h -> cs.objectPath(cx, new Object[] { "games/game1.pgn", "application/x-chess-pgn", h }));
		rallavan.dump(cx, host);
		runner.counter.waitForZero(5000);
		return ok;
	}

	private static String current;

	/**
	 * Makes one call with a handler that prints each callback, then waits for them all; what the
	 * handler hears during a later call is printed as a notification.
	 */
	private static void call(JVMTestRunner runner, String what, Consumer<Printer> call) throws InterruptedException {
		System.out.println("call: " + (current = what));
		call.accept(new Printer(s -> System.out.println(what.equals(current) ? "  callback: " + s : "  notification to \"" + what + "\": " + s)));
		runner.counter.waitForZero(5000);
	}

	/** Tells out of every callback as "method arg ...", a handler that came with it as "handler". */
	public static class Printer implements DataHandler, CrobagUpdateHandler, EntityCreated, ContentProvider {
		private final Consumer<String> out;

		public Printer(Consumer<String> out) {
			this.out = out;
		}

		private Object print(String m, Object... args) {
			StringBuilder sb = new StringBuilder(m);
			for (Object a : args)
				sb.append(" ").append(a != null && Proxy.isProxyClass(a.getClass()) ? "handler" : a);
			out.accept(sb.toString());
			return null;
		}

		public Object value(FLEvalContext cx, Object... args) { return print("value", args); }
		public Object missing(FLEvalContext cx, Object[] args) { return print("missing", args); }
		public Object present(FLEvalContext cx, Object[] args) { return print("present", args); }
		public Object addkey(FLEvalContext cx, Object... args) { return print("addkey", args); }
		public Object removekey(FLEvalContext cx, Object[] args) { return print("removekey", args); }
		public Object created(FLEvalContext cx, Object[] args) { return print("created", args); }
		public Object provide(FLEvalContext cx, Object[] args) { return print("provide", args); }
		public void success(EvalContext cx) { print("success"); }
		public void failure(EvalContext cx, Object msg) { print("failure", msg); }
		public Object name() { return null; }
	}

	interface Check {
		void run() throws FlasTestException;
	}

	private static boolean fails(Check c) {
		try {
			c.run();
			System.out.println("check passed, but should have failed");
			return false;
		} catch (FlasTestException ex) {
			System.out.println("check failed as it should: " + ex.getClass().getSimpleName() + ": " + ex.getMessage());
			return true;
		}
	}
}
