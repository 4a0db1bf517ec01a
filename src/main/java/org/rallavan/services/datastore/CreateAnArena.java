/*
 * Creates a child arena on a named bench of a parent arena. Once the relation has filled the
 * "secondaries" and "parent" slots, createIt checks that parent, secondaries and bench exist. It
 * creates a projected JVMArena under a fresh id, links it to the bench, writes an entry into each
 * by-type secondary key catalogue and copies the prototype's fields into the new arena. It keeps
 * the keys of those entries in toNotify, so sendHappyResponse can push a notification for each
 * after replying. sendFailureResponse passes a transaction error to the handler instead.
 */
package org.rallavan.services.datastore;

import java.util.ArrayList;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.EntityCreated;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Bench;
import org.rallavan.core.fl.EntityOnBench;
import org.rallavan.core.fl.JVMArena;
import org.rallavan.core.fl.JVMSecondaryKeyEntry;
import org.rallavan.core.fl.SecondaryInArena;
import org.rallavan.coreimpl.FailUOWHandler;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.zinutils.exceptions.NotImplementedException;

public class CreateAnArena implements RelationHandler {
	public final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FLEvalContext cx;
	private final UnitOfWork uow;
	private final ZiIdFactory factory;
	private final String onbench;
	private final JVMFieldsContainerWrapper proto;
	private final EntityCreated handler;
	private JVMArena created;
	/**
	 * Filled by createIt and read by sendHappyResponse, so the same instance must serve both
	 * steps.
	 */
	private final List<String> toNotify = new ArrayList<>();

	public CreateAnArena(FLEvalContext cx, UnitOfWork uow, ZiIdFactory factory, String onbench, JVMFieldsContainerWrapper proto, EntityCreated handler) {
		this.cx = cx;
		this.uow = uow;
		this.factory = factory;
		this.onbench = onbench;
		this.proto = proto;
		this.handler = handler;
	}
	
	/* Creating an arena requires
	 *   An entity to store its data
	 *   A link recording what bench it is on
	 *   An entry in each by-type secondary key index
	 */
	
	public void createIt(Relation r, @Slot("secondaries") List<SecondaryInArena> secondaries, @Slot("parent") Arena parent) {
		// Each missing input ends the unit of work with a fatal error and returns before anything
		// is created.
		if (parent == null) {
			uow.fatalError(new RuntimeException("the parent arena was not found"));
			return;
		}
		if (secondaries == null) {
	    	uow.fatalError(new RuntimeException("Secondaries were not found"));
	    	return;
		}
		Bench bench = parent.bench(onbench);
		if (bench == null) {
			uow.fatalError(new RuntimeException("there is no bench " + onbench));
			return;
		}
		// The arena is projected from the prototype's class name, so it takes the prototype's
		// type.
		created = JVMArena.projected(cx, proto.getClass().getName());
		// Ids come from the "data" sequence for this host, with "arena" as the kind.
		ZiId id = factory.nextInSequence("data", uow.trait(UOWHost.class).host, "arena");
		r.create(id.toString(), created);
		// The prototype gets the new id before its fields are copied at the end, so the stored
		// arena and the reply both carry "_id".
		proto.set("_id", id.toString());
		// One link records the bench, the new arena and the parent arena.
		r.link(new EntityOnBench(bench.ziid(), id, parent.ziid()));
		
		for (SecondaryInArena sia : secondaries) {
			if (sia.bytype) {
				// The key is the secondary's range rewritten to the "seckey" scheme with the
				// prototype's class name appended. Each entry created under it points at the new
				// arena's id.
				String key = ZiIdURI.fromString(sia.range()).makeScheme("seckey").append(proto.getClass().getName()).toString();
				r.create(key, new JVMSecondaryKeyEntry(cx, id.toString()));
				toNotify.add(key);
			} else
				throw new NotImplementedException("need to check entity type matches");
		}

		// Copies every field of the prototype, including the "_id" just set, into the created
		// arena.
		proto.all((x,y) -> created.set(x, y));
	}
	
	public void sendHappyResponse(Relation r) {
		handler.created(cx, new Object[] { proto, new FailUOWHandler(uow) });
		handler.success(cx);
		// Notifications go out only after the reply. A failure on one key is logged, and the loop
		// continues with the rest.
		for (String z : toNotify) {
			try {
				r.sendNotifications(z, new NotifyDataHandlerSubscriber(proto));
			} catch (Throwable e) {
				logger.error("error sending put notification on " + z, e);
			}
		}
	}
	
	public void sendFailureResponse(TxError err) {
		handler.failure(cx, err.toString());
	}
}
