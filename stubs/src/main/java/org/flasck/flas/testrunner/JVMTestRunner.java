// Stands in for the FLAS test runner: runs a short system test against the in-memory Rallavan.
package org.flasck.flas.testrunner;

import java.io.File;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.container.FLEnvironment;
import org.flasck.jvm.fl.ClientContext;
import org.flasck.jvm.fl.FlasTestException;
import org.flasck.jvm.fl.TestHelper;
import org.rallavan.storage.memory.RallavanTestModule;
import org.rallavan.storage.memory.RallavanTestModuleJVM;
import org.zinutils.sync.LockingCounter;

/**
 * Usage: JVMTestRunner ROOTDIR. Loads ROOTDIR/club into the Rallavan "club.example" and runs the
 * checks on it; exits 1 if a check that should pass fails or one that should fail passes.
 */
public class JVMTestRunner implements FLEnvironment, TestHelper {
	private final LockingCounter counter = new LockingCounter();

	@Override
	public LockingCounter getTestCounter() {
		return counter;
	}

	public static void main(String[] args) throws Exception {
		JVMTestRunner runner = new JVMTestRunner();
		RallavanTestModuleJVM rallavan = RallavanTestModule.createJVM(runner, new File(args[0]));
		FLEvalContext cx = new ClientContext();
		String host = "club.example";
		rallavan.data(cx, host, "club");
		System.out.println("data: loaded club into " + host);
		for (String u : new String[] { "fred", "ginny" }) {
			rallavan.user(cx, host, u);
			System.out.println("user: " + u);
		}
		rallavan.hasBench(cx, host, "data://club.example/arena/chess", "boards");
		System.out.println("hasBench: chess has boards");
		rallavan.hasBench(cx, host, "data://club.example/arena/app", "visitors");
		System.out.println("hasBench: app has visitors");
		rallavan.hasEntityLink(cx, host, "data://club.example/bench/chess/boards", "data://club.example/entity/game1");
		System.out.println("hasEntityLink: game1 is on chess/boards");
		BoundVar game = new BoundVar("game");
		rallavan.obtainDataEntry(cx, host, "data://club.example/entity/game1", "test.golden.Game", game);
		System.out.println("obtainDataEntry: game = " + game.introduced());
		BoundVar persona = new BoundVar("fred");
		rallavan.obtainPersona(cx, host, "data://club.example/arena/app", "users", "fred", "org.rallavan.Profile", persona);
		System.out.println("obtainPersona: fred = " + persona.introduced());
		boolean ok = fails(() -> rallavan.hasBench(cx, host, "data://club.example/arena/chess", "kitchen"));
		ok &= fails(() -> rallavan.obtainDataEntry(cx, host, "data://club.example/entity/game1", "test.golden.Club", new BoundVar("x")));
		rallavan.dump(cx, host);
		runner.counter.waitForZero(5000);
		System.exit(ok ? 0 : 1);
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
