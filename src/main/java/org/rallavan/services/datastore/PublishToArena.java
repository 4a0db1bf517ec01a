/*
 * Publishes an entity into an arena: publishToArena writes a secondary-key record or an index link
 * for each secondary the arena declares, links the entity onto each named bench, and queues what
 * must be notified. sendHappyResponse then reports success and sends the queued notifications,
 * reusing the entity kept in a shared field, so publishToArena must run first. A missing entity,
 * arena or bench aborts the unit of work with a fatal error.
 */
package org.rallavan.services.datastore;

import java.util.ArrayList;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Bench;
import org.rallavan.core.fl.CrobagEntry;
import org.rallavan.core.fl.EntityOnBench;
import org.rallavan.core.fl.JVMSecondaryKeyEntry;
import org.rallavan.core.fl.SecondaryInArena;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.zinutils.reflection.Reflection;

public class PublishToArena implements RelationHandler {
	public final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FLEvalContext cx;
	private final ClassLoader loader;
	private final UnitOfWork uow;
	private final List<String> benches;
	private final IdempotentHandler handler;
	/**
	 * Key URIs whose subscribers get the entity's value after success.
	 */
	private final List<String> toNotify = new ArrayList<>();
	/**
	 * Index entries whose hash is told of the added key after success.
	 */
	private final List<CrobagEntry> cbNotify = new ArrayList<>();
	private FieldsContainerWrapper entity;
	
	public PublishToArena(FLEvalContext cx, ClassLoader loader, UnitOfWork uow, List<String> benches, IdempotentHandler handler) {
		this.cx = cx;
		this.loader = loader;
		this.uow = uow;
		this.benches = benches;
		this.handler = handler;
	}

	public void publishToArena(Relation r, @Slot("thing") FieldsContainerWrapper thing, @Slot("arena") Arena arena,
						       @Slot("secondaries") List<SecondaryInArena> secondaries) {
		if (thing == null) {
			uow.fatalError(new RuntimeException("the entity was not found"));
			return;
		}
		if (arena == null) {
			uow.fatalError(new RuntimeException("the arena was not found"));
			return;
		}
		entity = thing;
		String clz = thing.getClass().getName();
		JVMSecondaryKeyEntry entry = new JVMSecondaryKeyEntry(cx, thing.id());
		for (SecondaryInArena sia : secondaries) {
			logger.info("need to update " + sia + ": " + sia.bytype + " " + sia.ofEntity);
			// Key secondaries use the seckey scheme and create a record; index secondaries use
			// secidx and add a crobag link.
			ZiIdURI ziid = ZiIdURI.fromString(sia.range()).makeScheme(sia.iskey()?"seckey":"secidx");
			ZiIdURI base = ziid;
			// By-type secondaries are keyed by the entity's Java class name; the rest append each
			// indexed field value in the order the index class's static fieldNames returns.
			if (sia.bytype) {
				ziid = ziid.append(clz);
			} else {
				String skclz = sia.indexClass();
				@SuppressWarnings("unchecked")
				List<String> fieldNames = ((List<String>) Reflection.callStatic(loader, skclz, "fieldNames", cx));
				for (String fn : fieldNames) {
					ziid = ziid.append(entity.get(fn).toString());
				}
			}
			if (sia.iskey()) {
				r.create(ziid.toString(), entry);
				toNotify.add(ziid.toString());
			} else {
				// The crobag range is the ziid text after the base prefix and one separator
				// character: with a base 20 characters long, it starts at index 21.
				CrobagEntry cbe = new CrobagEntry(base, ziid.toString().substring(base.toString().length()+1), ZiIdURI.fromString(thing.id()));
				r.link(cbe);
				cbNotify.add(cbe);
			}
		}
		ZiIdURI eid = ZiIdURI.fromString(thing.id());
		// A missing bench stops the loop with a fatal error after earlier bench links and all
		// secondary writes have been requested.
		for (String s : benches) {
			Bench b = arena.bench(s);
			if (b == null) {
				uow.fatalError(new RuntimeException("there is no bench " + s + " in " + arena.ziid()));
				return;
			}
			logger.info("Adding link action from " + b.ziid() + " to " + eid);
			r.link(new EntityOnBench(b.ziid(), eid, arena.ziid()));
		}
	}

	public void sendHappyResponse(Relation r) {
		handler.success(cx);
		// Success is reported before notifying; each notification failure is logged and does not
		// stop the others.
		for (String s : toNotify) {
			try {
				r.sendNotifications(s, new NotifyDataHandlerSubscriber(entity));
			} catch (Throwable t) {
				logger.error("failed to send notification", t);
			}
		}
		for (CrobagEntry ce : cbNotify) {
			try {
				r.sendNotifications(ce.hash(), new NotifyCrobagAddKeySubscriber(ce.range(), entity.id()));
			} catch (Throwable t) {
				logger.error("failed to send notification", t);
			}
		}
	}
	
	public void sendFailureResponse(TxError err) {
		handler.failure(cx, err.toString());
	}
}
