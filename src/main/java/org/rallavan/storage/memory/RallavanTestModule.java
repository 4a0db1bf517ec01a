/*
 * Keeps a registry of named in-memory test instances and answers test-runner calls against them:
 * loading data, adding users, dumping stores, opening connections, and checking arenas, benches,
 * links and stored entries. Three factory methods build the module for the JVM, JS or Chrome
 * runner. The JS and Chrome ones keep a bridge, so attach wires each new transport to it; the JVM
 * one leaves the bridge null and relies on connectBeachhead instead. Every call reaches its
 * instance through getRallavan, so instances are created on first use and shared by all later
 * calls with the same name. The counter comes from the test helper or the bridge and is passed to
 * every instance and every new connection.
 */
package org.rallavan.storage.memory;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.flasck.flas.testrunner.JSJavaBridge;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.container.FLEnvironment;
import org.flasck.jvm.fl.AssertFailed;
import org.flasck.jvm.fl.FlasTestException;
import org.flasck.jvm.fl.NotFound;
import org.flasck.jvm.fl.TestHelper;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Bench;
import org.rallavan.core.fl.IdentityOnBench;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.intf.ZiId;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.zinutils.exceptions.CantHappenException;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.sync.LockingCounter;

/**
 * Shared core behind the JVM, JS and Chrome wrappers. It keeps one RallavanTestInstance per name,
 * created on first use.
 */
public class RallavanTestModule {
	private final ClassLoader loader;
	private final File rootdir;
	private final LockingCounter counter;
	private final JSJavaBridge bridge;
	/**
	 * Ordered by rallavan name; entries are added by getRallavan and never removed here.
	 */
	private final Map<String, RallavanTestInstance> zinikis = new TreeMap<>();
	/**
	 * Not final because createChrome sets it after construction; it stays null for the JVM and JS
	 * modules.
	 */
	private ServerEnvironment env;
	
	private RallavanTestModule(ClassLoader loader, File rootdir, TestHelper helper, LockingCounter counter, JSJavaBridge bridge) {
		this.loader = loader;
		this.rootdir = rootdir;
		this.counter = counter;
		this.bridge = bridge;
	}
	
	public static RallavanTestModuleJVM createJVM(FLEnvironment env, File rootdir) {
		// The environment must also be a TestHelper or this cast throws; the JVM module has no
		// bridge.
		TestHelper helper = (TestHelper) env;
		return new RallavanTestModuleJVM(new RallavanTestModule(env.getLoader(), rootdir, helper, helper.getTestCounter(), null));
	}

	public static RallavanTesterJS createJS(JSJavaBridge bridge, ClassLoader loader, File rootdir) {
		return new RallavanTestModuleJS(new RallavanTestModule(loader, rootdir, null, bridge.getTestCounter(), bridge));
	}

	public static RallavanTestModuleChrome createChrome(JSJavaBridge bridge, ClassLoader loader, File rootdir, ServerEnvironment env) {
		RallavanTestModule me = new RallavanTestModule(loader, rootdir, null, bridge.getTestCounter(), bridge);
		me.env = env;
		return new RallavanTestModuleChrome(me);
	}

	public boolean hasRallavan(String name) {
		return zinikis.containsKey(name);
	}

	public void data(String name, String datadir) {
		RallavanTestInstance inst = getRallavan(name);
		inst.data(datadir);
	}

	/**
	 * "tok_" and "secret_" prefixes must stay in step with RallavanTestInstance.newConnection.
	 */
	public void user(String rallavan, String user) {
		try {
			RallavanTestInstance inst = getRallavan(rallavan);
			// For example, user "alice" gets token "tok_alice" and secret "secret_alice".
			inst.tokenForUser(user, "tok_" + user, "secret_" + user);
		} catch (Exception ex) {
			// Checked failures are rethrown unchecked, so callers see no throws clause.
			throw WrappedException.wrap(ex);
		}
	}

	public void dump(String rallavan) {
		try {
			RallavanTestInstance inst = getRallavan(rallavan);
			inst.dumpDataStore();
		} catch (Exception ex) {
			throw WrappedException.wrap(ex);
		}
	}

	/**
	 * Opens a connection for the user on the named instance; with a bridge, the outgoing side is
	 * registered with it and the responder is told to reply through it.
	 */
	public BidirectionalTransport attach(String name, String user) {
		RallavanTestInstance inst = getRallavan(name);
		BidirectionalTransport trans = inst.newConnection(user, counter);
		try {
			if (bridge != null) {
				bridge.transport(trans.toRallavan);
				trans.responder.bridge(bridge);
			}
		} catch (Exception ex) {
			// Errors while wiring the bridge are only printed to stdout, and the transport is
			// still returned.
			ex.printStackTrace(System.out);
		}
		return trans;
	}

	/**
	 * A missing or non-arena entry is reported as a usage error in the test, while a missing bench
	 * is a NotFound test failure.
	 */
	public void hasBench(String rallavan, String arena, String bench) throws FlasTestException {
		RallavanTestInstance inst = getRallavan(rallavan);
		Object entry = inst.obtain(arena);
		if (entry == null)
			throw new org.zinutils.exceptions.InvalidUsageException("there is no arena " + arena);
		if (!(entry instanceof Arena))
			throw new org.zinutils.exceptions.InvalidUsageException("entity " + arena + " is not an arena or domain");
		Arena a= (Arena) entry;
		if (a.bench(bench) == null)
			throw new NotFound(bench);
	}
	
	public void hasEntityLink(String rallavan, String benchId, String entityId) throws FlasTestException {
		RallavanTestInstance inst = getRallavan(rallavan);
		ZiIdURI uri = ZiIdURI.fromString(benchId);
		// The arena id comes from the bench id by dropping its last segment and retyping it as
		// "arena"; that last segment is the bench name looked up below.
		ZiIdURI arenaId = uri.removeLast().makeType("arena");
		Object entry = inst.obtain(arenaId);
		if (entry == null)
			throw new org.zinutils.exceptions.InvalidUsageException("there is no arena " + arenaId);
		if (!(entry instanceof Arena))
			throw new org.zinutils.exceptions.InvalidUsageException("entity " + arenaId + " is not an arena or domain");
		Arena a= (Arena) entry;
		String benchName = uri.lastSegment();
		Bench bench = a.bench(benchName);
		if (bench == null)
			throw new NotFound("bench " + benchName + " in " + arenaId);
		Object entity = inst.obtain(entityId);
		if (entity == null)
			throw new org.zinutils.exceptions.InvalidUsageException("there is no entity " + entityId);
		// The link is looked up by type "EntityBench" from the entity id to the bench id exactly
		// as passed in, not as rebuilt from the arena.
		if (inst.getLink("EntityBench", entityId, benchId) == null)
			throw new NotFound(entityId + " on " + benchId);
	}

	/**
	 * Only acts when there is no bridge, that is on the JVM path; with a bridge, replies already
	 * go through the bridge set up in attach.
	 */
	public void connectBeachhead(BidirectionalTransport trans, Beachhead bh) {
		if (bridge == null)
			trans.responder.beachhead(bh);
	}

	public void obtainDataEntry(String rallavan, String ziid, String ty, BoundVar iv) throws FlasTestException {
		RallavanTestInstance inst = getRallavan(rallavan);
		Object entry = inst.obtain(ziid);
		if (entry == null)
			throw new NotFound(ziid.toString());
		if (!(entry instanceof FieldsContainerWrapper))
			throw new CantHappenException("I think everything should be an FCW");
		FieldsContainerWrapper fcw = (FieldsContainerWrapper) entry;
		if (!ty.equals(fcw.get("_type")))
			throw new AssertFailed(ty, fcw.get("_type"));
		// Names are gathered first and cleared after the walk, so the container is not changed
		// while allPlus visits it.
		Set<String> toDelete = new TreeSet<>();
		fcw.allPlus((x, y) -> {
			// Keeps "_id", "_type" and "_clz" and drops every other underscore field; for example,
			// "_version" would be cleared while "name" stays.
			if (x.startsWith("_") && !x.equals("_id") && !x.equals("_type") && !x.equals("_clz"))
				toDelete.add(x);
		});
		for (String s : toDelete)
			fcw.clear(s);
		iv.bindActual(entry);
	}

	public void obtainPersona(String rallavan, String arena, String bench, String identity, String ty, BoundVar iv) throws FlasTestException {
		RallavanTestInstance inst = getRallavan(rallavan);
		ZiIdURI aid = ZiIdURI.fromString(arena);
		// The bench id is built by retyping the arena id as "bench" and appending the bench name.
		ZiId bid = aid.makeType("bench").append(bench);
		EntityLink link = inst.getLink("IdentityBench", identity, bid.toString());
		if (link == null)
			throw new NotFound(identity + " on " + bid);
		if (link instanceof IdentityOnBench) {
			try {
				IdentityOnBench iob = (IdentityOnBench) link;
				// The persona id is read from the link's "persona" field; a non-String value makes
				// this cast throw.
				String pid = (String) iob.fields().get("persona");
				Object entry = inst.obtain(pid);
				if (entry == null)
					throw new NotFound("persona with id " + pid);
				if (!(entry instanceof FieldsContainerWrapper))
					throw new CantHappenException("I think everything should be an FCW");
				FieldsContainerWrapper fcw = (FieldsContainerWrapper) entry;
				if (!ty.equals(fcw.get("_type")))
					throw new AssertFailed(ty, fcw.get("_type"));
				Set<String> toDelete = new TreeSet<>();
				fcw.allPlus((x, y) -> {
					if (x.startsWith("_") && !x.equals("_id") && !x.equals("_type") && !x.equals("_clz"))
						toDelete.add(x);
				});
				for (String s : toDelete)
					fcw.clear(s);
				iv.bindActual(link);
			} catch (Exception ex) {
				// Everything thrown inside, including NotFound and AssertFailed, leaves as a
				// WrappedException rather than a FlasTestException.
				throw WrappedException.wrap(ex);
			}
		} else
			throw new RuntimeException("expected an IdentityOnBench not " + link);
	}

	/**
	 * Any unknown name creates and registers a new instance, so hasRallavan turns true after any
	 * call that goes through here.
	 */
	public RallavanTestInstance getRallavan(String name) {
		if (zinikis.containsKey(name))
			return zinikis.get(name);
		// A new instance shares this module's loader, rootdir, counter and env, where env is null
		// unless the module came from createChrome.
		RallavanTestInstance inst = new RallavanTestInstance(loader, rootdir, name, counter, env);
		zinikis.put(name, inst);
		return inst;
	}
}
