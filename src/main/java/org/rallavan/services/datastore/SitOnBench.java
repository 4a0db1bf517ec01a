/*
 * The step sitOnBench fails the unit of work if the arena is missing, or if the bench's presence
 * contradicts add. For addBench it then adds the bench and updates the arena. It stamps the
 * persona with ownership, security and a fresh id, creates it, and links the user to the bench as
 * that persona. On commit, sendHappyResponse answers the handler and notifies the arena's
 * subscribers only when changed was set by the step; on rollback, the failure is passed on.
 */
package org.rallavan.services.datastore;

import java.util.Map;
import java.util.TreeMap;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.EntityCreated;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.common.UOWHost;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Bench;
import org.rallavan.core.fl.IdentityOnBench;
import org.rallavan.core.fl.JVMArena;
import org.rallavan.coreimpl.FailUOWHandler;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;

/**
 * Puts the user on a bench of an arena with a new persona: for addBench the bench must be new and
 * is added to the arena, whose subscribers are told; for join it must exist.
 */
public class SitOnBench implements RelationHandler {
	public final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FLEvalContext cx;
	private final UnitOfWork uow;
	private final ZiIdFactory factory;
	private final ZiId user;
	private final String bench;
	private final boolean add;
	private final FieldsContainerWrapper persona;
	private final EntityCreated handler;
	/**
	 * Stays null for join, which is what suppresses the notification.
	 */
	private JVMArena changed;

	public SitOnBench(FLEvalContext cx, UnitOfWork uow, ZiIdFactory factory, ZiId user, String bench, boolean add, FieldsContainerWrapper persona, EntityCreated handler) {
		this.cx = cx;
		this.uow = uow;
		this.factory = factory;
		this.user = user;
		this.bench = bench;
		this.add = add;
		this.persona = persona;
		this.handler = handler;
	}

	public void sitOnBench(Relation r, @Slot("arena") Arena arena) {
		// Each failed check calls fatalError and returns before anything is written.
		if (arena == null) {
			uow.fatalError(new RuntimeException("the arena was not found"));
			return;
		}
		Bench b = arena.bench(bench);
		if (add && b != null) {
			uow.fatalError(new RuntimeException("there is already a bench " + bench + " in " + arena.ziid()));
			return;
		}
		if (!add && b == null) {
			uow.fatalError(new RuntimeException("there is no bench " + bench + " in " + arena.ziid()));
			return;
		}
		if (add) {
			changed = (JVMArena) arena;
			changed.addBench(bench);
			r.update(changed.id(), changed);
			// Re-read because the earlier lookup was null on this path.
			b = arena.bench(bench);
		}
		Map<String, Object> sec = new TreeMap<>();
		sec.put("ownedBy", user.toString());
		sec.put("securedBy", arena.ziid().toString());
		persona.set("_security", sec);
		// Taken from the host's entity sequence, so each persona gets a new id.
		ZiId pid = factory.nextInSequence("data", uow.trait(UOWHost.class).host, "entity");
		persona.set("_id", pid.toString());
		r.create(pid.toString(), persona);
		logger.info("putting " + user + " on " + b.ziid() + " as " + pid);
		r.link(new IdentityOnBench(user, b.ziid(), pid));
	}

	public void sendHappyResponse(Relation r) {
		handler.created(cx, new Object[] { persona, new FailUOWHandler(uow) });
		handler.success(cx);
		if (changed != null) {
			// A notification failure is only logged, since the handler has already been told of
			// success.
			try {
				r.sendNotifications(changed.id(), new NotifyDataHandlerSubscriber(changed));
			} catch (Throwable t) {
				logger.error("failed to send notification", t);
			}
		}
	}

	public void sendFailureResponse(TxError err) {
		handler.failure(cx, err.toString());
	}
}
