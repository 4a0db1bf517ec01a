/*
 * Runs units of work against in-memory storage, through a manager given a two-thread main pool and
 * a one-thread blocking pool. Each test plans a relation on a new Steps handler and blocks until
 * the unit ends. It then checks the stored entries and the seen list, which steps and notifiers
 * append to. JUnit makes a new instance for each test, so every test starts with empty storage and
 * an empty list.
 */
package org.rallavan.cbtxstore.gls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.storage.memory.IMStorage;
import org.rallavan.storage.memory.IMTxManager;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.support.UOWExecutorJVM;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.junit.jupiter.api.Test;

/** The rules of the relation engine that the test runner's commands rest on. */
class GLUnitOfWorkTest {
	final ServerEnvironment env = new ServerEnvironment();
	final IMStorage storage = new IMStorage(env);
	final IMTxManager txmgr = new IMTxManager(env, storage, null, new UOWExecutorJVM(Executors.newFixedThreadPool(2), Executors.newFixedThreadPool(1)), "h", 0);
	/**
	 * Records the order in which steps, commit hooks and notifiers ran. Each assertion compares
	 * the whole list.
	 */
	final List<String> seen = new ArrayList<>();
	final IdempotentHandler sub = new IdempotentHandler() {
		public void success(EvalContext cx) {
		}

		public void failure(EvalContext cx, Object msg) {
		}

		public Object name() {
			return "sub";
		}
	};

	/**
	 * Non-static, so its step methods can append to seen.
	 */
	public class Steps implements RelationHandler {
		public void first(Relation r) throws GLSException {
			seen.add("first");
			// Planned from inside a step, so this fetch and planned run next, before last, which
			// the test planned earlier.
			r.get("fetched", "x");
			r.logic("planned");
		}

		public void planned(@Slot("fetched") Object fetched) {
			seen.add("planned " + fetched);
		}

		public void last(Relation r, UnitOfWork uow, @Slot("given") String given, StringBuilder typed, @Slot("none") Object none) {
			seen.add("last " + (r != null) + " " + (uow != null) + " " + given + " " + typed + " " + none);
		}

		public void fail(UnitOfWork uow, Relation r) {
			r.create("y", "not to be written");
			r.sendNotifications("x", (u, id, h) -> seen.add("told"));
			// The fatal error drops the create and the notification planned just above, so neither
			// y nor told appears.
			uow.fatalError(new RuntimeException("no good"));
		}

		public void committed() {
			seen.add("committed");
		}

		/**
		 * The tests expect the error's string form to be its bare message, such as no good.
		 */
		public void rolledBack(TxError err) {
			seen.add("rolled back: " + err);
		}
	}

	private Relation plan(UnitOfWork uow) {
		return uow.relation(new Steps());
	}

	@Test
	void stepsRunInOrderAndWhatAStepPlansComesNext() throws Exception {
		storage.write("x", "stored");
		UnitOfWork uow = txmgr.newUnit();
		Relation r = plan(uow);
		r.logic("first");
		r.load("given", "g");
		r.load(new StringBuilder("sb"));
		r.logic("last");
		r.whenCommitted("committed");
		// block enacts the unit and waits, so seen is complete here. The entry planned stored
		// shows that the fetch read the value written directly at the start.
		uow.block();
		assertEquals(List.of("first", "planned stored", "last true true g sb null", "committed"), seen);
		// A method name Steps lacks is refused when it is planned, even on a finished unit.
		assertThrows(GLSException.class, () -> r.logic("noSuchStep"));
	}

	@Test
	void writesApplyAtCommitAndAUnitSeesItsOwn() throws Exception {
		UnitOfWork uow = txmgr.newUnit();
		Relation r = plan(uow);
		r.create("x", "new");
		r.logic("first");
		assertNull(storage.read("x"));
		uow.block();
		assertEquals("new", storage.read("x"));
		// The fetch that first plans sees the unit's own create, giving planned new.
		assertEquals(List.of("first", "planned new"), seen);
	}

	@Test
	void aFatalErrorWritesNothingAndRunsTheRolledBackSteps() throws Exception {
		// Subscribed directly, with no unit, so fail's notifier would have something to tell if
		// the unit committed.
		storage.subscribe(null, "x", sub);
		UnitOfWork uow = txmgr.newUnit();
		Relation r = plan(uow);
		r.logic("fail");
		r.whenCommitted("committed");
		r.whenRolledBack("rolledBack");
		uow.block();
		assertTrue(uow.hadError());
		assertNull(storage.read("y"));
		// Only the rolled-back step ran, with neither committed nor told.
		assertEquals(List.of("rolled back: no good"), seen);
	}

	@Test
	void aClashAtCommitRollsBackEveryWrite() {
		storage.write("x", "there");
		UnitOfWork uow = txmgr.newUnit();
		Relation r = plan(uow);
		r.upsert("z", "z");
		// x exists, so this create clashes at commit and the upsert of z, planned before it, is
		// undone too. The expected message names x, not the missing w.
		r.create("x", "again");
		r.update("w", "missing");
		r.whenRolledBack("rolledBack");
		uow.block();
		assertNull(storage.read("z"));
		assertEquals("there", storage.read("x"));
		assertEquals(List.of("rolled back: cannot create x: it exists"), seen);
	}

	@Test
	void subscribersAreToldOnlyOnceCommitted() {
		UnitOfWork uow = txmgr.newUnit();
		Relation r = plan(uow);
		r.subscribe("x", sub);
		// The notifier reads storage when it runs, so the value proves it ran after commit, even
		// though create was planned later.
		r.sendNotifications("x", (u, id, h) -> seen.add("told " + id + " " + h.name() + " " + storage.read("x")));
		r.create("x", "value");
		// Planning alone tells nobody.
		assertTrue(seen.isEmpty());
		uow.block();
		assertEquals(List.of("told x sub value"), seen);
	}
}
