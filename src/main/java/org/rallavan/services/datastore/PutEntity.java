/*
 * Updates an existing entity through a chain of relation steps. findSecondaries gathers the
 * SecondaryInArena links of each arena the entity's benches belong to into the "arenas" slot;
 * checkSecondaries loads each by-type secondary key into the "secondaries" slot; putRecord checks
 * those keys against the stored record and writes the update; sendHappyResponse notifies
 * subscribers of the entity and of every matching key. toNotify is filled by putRecord and read by
 * sendHappyResponse, so they must run in that order.
 */
package org.rallavan.services.datastore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.SecondaryKeyEntry;
import org.rallavan.core.fl.EntityOnBench;
import org.rallavan.core.fl.SecondaryInArena;
import org.rallavan.intf.ZiId;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.zinutils.exceptions.NotImplementedException;

public class PutEntity implements RelationHandler {
	public final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FLEvalContext cx;
	private final UnitOfWork uow;
	private final String eid;
	private final FieldsContainerWrapper entity;
	private final IdempotentHandler handler;
	private final List<ZiId> toNotify = new ArrayList<ZiId>();

	public PutEntity(FLEvalContext cx, UnitOfWork uow, String eid, FieldsContainerWrapper e, IdempotentHandler ih) {
		this.cx = cx;
		this.uow = uow;
		this.eid = eid;
		this.entity = e;
		this.handler = ih;
	}

	public void findSecondaries(Relation r, @Slot("benches") List<EntityOnBench> benches) {
		List<String> arenas = new ArrayList<String>();
		for (EntityOnBench b : benches) {
			System.out.println("fetching for arena " + b.arenaId());
			// Each arena's links are fetched under the name "arena_<arenaId>", and r.map gathers
			// those names into the "arenas" slot.
			String sid = "arena_" + b.arenaId();
			arenas.add(sid);
			r.links(sid, "SecondaryInArena", b.arenaId());
		}
		r.map("arenas", arenas);
	}

	public void checkSecondaries(Relation r, @Slot("arenas") Map<String, List<SecondaryInArena>> arenas) {
		List<SecondaryInArena> bytype = new ArrayList<SecondaryInArena>();
		List<String> sks = new ArrayList<String>();
		List<String> secondaries = new ArrayList<String>();
		for (List<SecondaryInArena> lsa : arenas.values()) {
			for (SecondaryInArena sia : lsa) {
				if (sia.bytype) {
					bytype.add(sia);
					// The key URI is the secondary's range under the seckey scheme with the
					// entity's class name appended, the same form PublishToArena creates for
					// by-type keys.
					String uri = ZiIdURI.fromString(sia.range()).makeScheme("seckey").append(entity.getClass().getName()).toString();
					String id = "secondary_" + uri;
					r.get(id, uri);
					secondaries.add(id);
				} else
					throw new NotImplementedException("need to check entity type matches");
			}
		}
		r.map("secondaries", secondaries);
	}
	
	public void putRecord(Relation r, @Slot("secondaries") Map<String, SecondaryKeyEntry> secondaries, @Slot("current") Object current) {
		if (current == null) {
			uow.fatalError(new RuntimeException("Record " + eid + " was not found to be updated"));
			return;
		}
		if (secondaries == null) {
			uow.fatalError(new RuntimeException("Secondaries were not found"));
			return;
		}
		FieldsContainerWrapper fcw = (FieldsContainerWrapper) current;
		// The stored record must carry a _security entry; it is copied onto the new entity before
		// the update so the write keeps the stored security.
		Object sr = fcw.get("_security");
		if (sr == null) {
			uow.fatalError(new RuntimeException("Record " + eid + " did not have a security entry"));
			return;
		}
		for (SecondaryKeyEntry ske : secondaries.values()) {
			// A by-type key already held by a different entity id aborts the whole unit of work as
			// a key conflict; otherwise the key is queued for notification.
			if (!ske.pointsTo().toString().equals(eid)) {
				uow.fatalError(new RuntimeException("secondary key conflict: " + ske.ziid()));
				return;
			}
			toNotify.add(ske.ziid());
		}
		entity.set("_security", sr);
		r.update(eid, entity);
	}

	public void sendHappyResponse(Relation r) {
		handler.success(cx);
		try {
			r.sendNotifications(eid, new NotifyDataHandlerSubscriber(entity));
		} catch (Throwable e) {
			logger.error("error sending put notification on " + eid, e);
		}
		logger.error("toNotify = " + toNotify);
		for (ZiId z : toNotify) {
			try {
				// The secondary key itself is not updated, but its subscribers are notified
				r.sendNotifications(z.toString(), new NotifyDataHandlerSubscriber(entity));
			} catch (Throwable e) {
				logger.error("error sending put notification on " + z, e);
			}
		}
	}

	public void sendFailureResponse(TxError err) {
		handler.failure(cx, err.toString());
	}
}
