/*
 * Collects relations in a shared list and, when enacted, drives them in rounds on the executor
 * until no plan has a step left, since a step may plan more steps or make new relations. The
 * relations present at that point are removed from the list, their writes checked and applied
 * together under the storage lock, and their after-steps run with the outcome. Reads from steps
 * see this unit's pending writes before the store.
 */
package org.rallavan.cbtxstore.gls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.TDAStorage;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.rallavan.tdastore.support.UOWExecutor;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.WrappedException;

/**
 * A unit of work over a TDAStorage. Enacting it runs its relations' plans on the main executor,
 * then commits every write, link and subscription at once, runs the committed steps and sends the
 * notifications; after a fatal error it writes nothing and runs the rolled-back steps instead. It
 * may be enacted again for relations made later.
 */
public class GLUnitOfWork implements UnitOfWork, FLEvalContext {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	/**
	 * Shared by all units so ids are distinct within the JVM: uow1, uow2 and so on.
	 */
	private static final AtomicInteger count = new AtomicInteger();
	private final String id = "uow" + count.incrementAndGet();
	private final ThreadAwareTxManager txmgr;
	final TDAStorage storage;
	private final UOWExecutor exec;
	private final ServerEnvironment env;
	private final Map<Class<?>, Object> traits = new HashMap<>();
	/**
	 * Guarded by its own lock rather than the unit's; snapshot copies it so relations can be added
	 * while a round runs.
	 */
	private final List<GLRelation> relations = new ArrayList<>();
	/**
	 * Replaced by each enact; waitForResult waits on the latest.
	 */
	private CompletableFuture<Void> result;
	private Throwable error;

	public GLUnitOfWork(ThreadAwareTxManager txmgr, TDAStorage storage, UOWExecutor exec, ServerEnvironment env) {
		this.txmgr = txmgr;
		this.storage = storage;
		this.exec = exec;
		this.env = env;
	}

	@Override
	public Object id() {
		return id;
	}

	@Override
	public synchronized <T> T trait(Class<T> clz) {
		return clz.cast(traits.get(clz));
	}

	@Override
	public synchronized <T> void trait(Class<T> clz, T value) {
		traits.put(clz, value);
	}

	@Override
	public Relation relation(RelationHandler handler) {
		GLRelation r = new GLRelation(this, handler);
		synchronized (relations) {
			relations.add(r);
		}
		return r;
	}

	/** Takes in a relation that was made for this unit and left out. */
	public void makeReady(Relation r) {
		synchronized (relations) {
			if (!relations.contains(r))
				relations.add((GLRelation) r);
		}
	}

	public Object read(Relation r, String slot) {
		return ((GLRelation) r).slot(slot);
	}

	/** Reads an entry, seeing this unit's own pending writes first. */
	Object read(String id) {
		Object ret = null;
		// The last matching write wins, in relation then write order; a match with a null object
		// falls through to storage. Example: CREATE x as o1 then UPDATE x as o2 gives o2.
		for (GLRelation r : snapshot())
			for (GLRelation.Write w : r.writes)
				if (w.id.equals(id))
					ret = w.obj;
		return ret != null ? ret : storage.read(id);
	}

	@Override
	public synchronized void fatalError(Throwable t) {
		logger.info("fatal error in " + id + ": " + t);
		if (error == null)
			error = t;
	}

	@Override
	public synchronized boolean hadError() {
		return error != null;
	}

	@Override
	public synchronized Throwable getError() {
		return error;
	}

	@Override
	public void enact() {
		CompletableFuture<Void> f = new CompletableFuture<>();
		synchronized (this) {
			result = f;
		}
		exec.execute(this, false, () -> {
			try {
				// The unit is the thread's current one only for this run; finally clears it so the
				// executor thread does not keep it.
				txmgr.currentThreadUOW(this);
				run();
				f.complete(null);
			} catch (Throwable t) {
				f.completeExceptionally(t);
			} finally {
				txmgr.currentThreadUOW(null);
			}
		});
	}

	@Override
	public void waitForResult() {
		CompletableFuture<Void> f;
		synchronized (this) {
			f = result;
		}
		try {
			// Waits at most 30 seconds; a timeout, an interrupt or a failure of run is rethrown
			// wrapped.
			f.get(30, TimeUnit.SECONDS);
		} catch (Exception ex) {
			throw WrappedException.wrap(ex);
		}
	}

	@Override
	public void block() {
		enact();
		waitForResult();
	}

	private List<GLRelation> snapshot() {
		synchronized (relations) {
			return new ArrayList<>(relations);
		}
	}

	private void run() {
		boolean more = true;
		// Rounds repeat while any step ran, so relations made by a step join the next snapshot.
		// Example: A's step makes B; round one runs A, round two runs B, round three runs nothing
		// and ends.
		while (more && !hadError()) {
			more = false;
			for (GLRelation r : snapshot()) {
				try {
					while (!hadError() && r.step())
						more = true;
				} catch (GLRelation.StepFailed ex) {
					// The hadError checks then stop every further step in this and later
					// relations.
					fatalError(ex.getCause());
				}
			}
		}
		// Relations made after this point stay in the list for the next enact.
		List<GLRelation> done = snapshot();
		synchronized (relations) {
			relations.removeAll(done);
		}
		if (!hadError())
			commit(done);
		// Checked again because commit records a fatal error when a write check fails, turning the
		// outcome into a rollback.
		TxError err = hadError() ? new TxError(getError()) : null;
		for (GLRelation r : done) {
			try {
				if (err != null) {
					r.discardPlan();
					r.runAll(r.whenRolledBack, err);
				} else {
					// Set before the committed steps so any notification they send goes out at
					// once.
					r.committed = true;
					r.runAll(r.whenCommitted, null);
					r.notifications.forEach(Runnable::run);
				}
			} catch (RuntimeException ex) {
				// A failing after-step is logged; the remaining relations still get theirs.
				logger.error("error after " + (err != null ? "rollback" : "commit") + " of " + id, ex);
			}
		}
	}

	/** Checks every write against the store first, so that either all are applied or none. */
	private void commit(List<GLRelation> done) {
		synchronized (storage) {
			// Holds ids seen earlier in this commit: CREATE x then UPDATE x passes even if x is
			// not stored yet, and a second CREATE x fails.
			Set<String> written = new HashSet<>();
			for (GLRelation r : done)
				for (GLRelation.Write w : r.writes) {
					boolean exists = written.contains(w.id) || storage.read(w.id) != null;
					if (w.kind == GLRelation.Kind.CREATE && exists || w.kind == GLRelation.Kind.UPDATE && !exists) {
						fatalError(new GLSException((exists ? "cannot create " : "cannot update ") + w.id + (exists ? ": it exists" : ": it does not exist")));
						// Returning before the second loop means nothing is written when any check
						// fails.
						return;
					}
					written.add(w.id);
				}
			for (GLRelation r : done) {
				for (GLRelation.Write w : r.writes)
					storage.write(w.id, w.obj);
				for (EntityLink l : r.links)
					storage.link(l);
				for (Map.Entry<String, List<IdempotentHandler>> e : r.subscriptions.entrySet())
					for (IdempotentHandler h : e.getValue())
						storage.subscribe(this, e.getKey(), h);
			}
		}
	}

	@Override
	public ZiwshBroker getBroker() {
		return env.getBroker();
	}

	@Override
	public ClassLoader getLoader() {
		return env.getLoader();
	}

	@Override
	public String toString() {
		return id;
	}
}
