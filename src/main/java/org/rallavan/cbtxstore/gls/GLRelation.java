/*
 * Records one relation's work in two forms: read and logic steps queued in a plan that step runs
 * one at a time, and writes, links, subscriptions and after-step names kept in lists that
 * GLUnitOfWork applies or runs once every plan is done. Loaded values and values read by steps
 * share the slots map, so later logic steps receive them as arguments. Logic and after-steps are
 * handler methods found by name and called by reflection.
 */
package org.rallavan.cbtxstore.gls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.NotifySubscriber;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.ziwsh.intf.IdempotentHandler;

/**
 * The relation a GLUnitOfWork carries out: its plan and the steps that run it.
 */
class GLRelation implements Relation {
	/**
	 * How commit checks a write: CREATE needs the id absent, UPDATE needs it present, and UPSERT
	 * accepts either.
	 */
	enum Kind { CREATE, UPDATE, UPSERT }

	static class Write {
		final Kind kind;
		final String id;
		final Object obj;

		Write(Kind kind, String id, Object obj) {
			this.kind = kind;
			this.id = id;
			this.obj = obj;
		}
	}

	private final GLUnitOfWork uow;
	private final RelationHandler handler;
	/**
	 * Values by slot name; a later put under the same name, from load or from a step, replaces the
	 * earlier one.
	 */
	private final Map<String, Object> slots = new HashMap<>();
	/**
	 * Values loaded without a name, matched to parameters by type in the order they were loaded.
	 */
	private final List<Object> typed = new ArrayList<>();
	private final Deque<Runnable> plan = new ArrayDeque<>();
	/**
	 * Non-null only while step runs a step, so that it can collect what that step plans.
	 */
	private List<Runnable> planning;
	final List<Write> writes = new ArrayList<>();
	final List<EntityLink> links = new ArrayList<>();
	final Map<String, List<IdempotentHandler>> subscriptions = new LinkedHashMap<>();
	final List<Runnable> notifications = new ArrayList<>();
	final List<String> whenCommitted = new ArrayList<>();
	final List<String> whenRolledBack = new ArrayList<>();
	boolean committed;

	GLRelation(GLUnitOfWork uow, RelationHandler handler) {
		this.uow = uow;
		this.handler = handler;
	}

	@Override
	public void load(String slot, Object value) {
		slots.put(slot, value);
	}

	@Override
	public void load(Object value) {
		typed.add(value);
	}

	@Override
	public void get(String slot, String id) {
		// The read happens when the step runs, so it sees writes this unit has already recorded,
		// through uow.read.
		plan(() -> slots.put(slot, uow.read(id)));
	}

	@Override
	public void links(String slot, String linkType, String id) {
		plan(() -> slots.put(slot, new ArrayList<>(uow.storage.links(linkType, id))));
	}

	@Override
	public void map(String slot, List<String> names) {
		plan(() -> {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String s : names)
				m.put(s, slots.get(s));
			slots.put(slot, m);
		});
	}

	@Override
	public <T> Object logic(String method) throws GLSException {
		// The method is looked up now, so a missing name fails at planning time rather than during
		// enact.
		Method m = find(method);
		if (m == null)
			throw new GLSException("there is no logic step " + method + " on " + handler);
		plan(() -> invoke(m, null));
		return null;
	}

	@Override
	public void whenCommitted(String method) {
		whenCommitted.add(method);
	}

	@Override
	public void whenRolledBack(String method) {
		whenRolledBack.add(method);
	}

	@Override
	public void create(String id, Object obj) {
		writes.add(new Write(Kind.CREATE, id, obj));
	}

	@Override
	public void update(String id, Object obj) {
		writes.add(new Write(Kind.UPDATE, id, obj));
	}

	@Override
	public void upsert(String id, Object obj) {
		writes.add(new Write(Kind.UPSERT, id, obj));
	}

	@Override
	public void link(EntityLink link) {
		links.add(link);
	}

	@Override
	public void subscribe(String id, IdempotentHandler handler) {
		subscriptions.computeIfAbsent(id, k -> new ArrayList<>()).add(handler);
	}

	@Override
	public void sendNotifications(String id, NotifySubscriber ns) {
		Runnable send = () -> uow.storage.notifySubscribers(uow, id, ns);
		// Once the unit has committed this relation, notifications go out at once; before that
		// they wait in notifications.
		if (committed)
			send.run();
		else
			notifications.add(send);
	}

	@Override
	public <T> T obtain(Class<T> clz, String slot) {
		// An empty slot gives null; a value of another type throws ClassCastException.
		return clz.cast(slots.get(slot));
	}

	Object slot(String name) {
		return slots.get(name);
	}

	/** While a step runs, what it plans is kept aside to go in front of the rest of the plan. */
	private void plan(Runnable r) {
		if (planning != null)
			planning.add(r);
		else
			plan.addLast(r);
	}

	/** Runs the next step of the plan; false when there is none. */
	boolean step() {
		Runnable r = plan.pollFirst();
		if (r == null)
			return false;
		planning = new ArrayList<>();
		try {
			r.run();
		} finally {
			// Pushed in reverse onto the front so the new steps keep their order and run before
			// the rest: with plan [A, B], A planning X then Y leaves [X, Y, B]. Done in finally so
			// steps planned before a failure stay in the plan.
			for (int i = planning.size() - 1; i >= 0; i--)
				plan.addFirst(planning.get(i));
			planning = null;
		}
		return true;
	}

	void discardPlan() {
		plan.clear();
	}

	void runAll(List<String> methods, TxError err) {
		for (String s : methods) {
			Method m = find(s);
			// A missing name stops the remaining methods for this relation with
			// IllegalStateException.
			if (m == null)
				throw new IllegalStateException("there is no method " + s + " on " + handler);
			invoke(m, err);
		}
	}

	private Method find(String name) {
		if (handler == null)
			return null;
		// The first public method with the name wins, so overloads are not told apart.
		for (Method m : handler.getClass().getMethods())
			if (m.getName().equals(name))
				return m;
		return null;
	}

	/** Fills each parameter from its slot, or else by type: the relation, the unit, the error, a value loaded by type. */
	private void invoke(Method m, TxError err) {
		Parameter[] ps = m.getParameters();
		Object[] args = new Object[ps.length];
		for (int i = 0; i < ps.length; i++) {
			Slot s = ps[i].getAnnotation(Slot.class);
			Class<?> ty = ps[i].getType();
			// A parameter that matches none of these stays null; TxError is null unless rolling
			// back.
			if (s != null)
				args[i] = slots.get(s.value());
			else if (ty.isInstance(this))
				args[i] = this;
			else if (ty.isInstance(uow))
				args[i] = uow;
			else if (ty == TxError.class)
				args[i] = err;
			else
				for (Object o : typed)
					if (ty.isInstance(o)) {
						args[i] = o;
						break;
					}
		}
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException ex) {
			// Unwraps the reflection wrapper so the unit records the exception the step itself
			// threw.
			throw new StepFailed(ex.getCause());
		} catch (IllegalAccessException | IllegalArgumentException ex) {
			throw new StepFailed(new GLSException("cannot call " + m.getName() + " with " + java.util.Arrays.asList(args) + ": " + ex.getMessage()));
		}
	}

	/**
	 * Unchecked so it can pass out of a Runnable; GLUnitOfWork.run catches it and records its
	 * cause as the fatal error.
	 */
	static class StepFailed extends RuntimeException {
		StepFailed(Throwable cause) {
			super(cause);
		}
	}
}
