/*
 * Saves an entity for the current user and points that user's per-type "my" record at it.
 * createIfNew creates the entity with ownership and security data when no id was given, upserts
 * the my record and loads its address into the "myaddr" slot. sendSuccessAndNotify then reports
 * success and notifies subscribers of that address with the entity.
 */
package org.rallavan.services.datastore;

import java.util.Map;
import java.util.TreeMap;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.TypeOf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.MyRecord;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.intf.RallavanUOW;
import org.rallavan.tdastore.TDAStorage;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public class PutMy implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final TDAStorage storage;
	private final RallavanUOW zx;
	private final ZiIdFactory factory;
	private final UnitOfWork uow;
	private final ZiId user;
	private final FieldsContainerWrapper entity;
	private final TypeOf ty;
	/**
	 * Not final: createIfNew assigns a newly allocated id when none was passed in.
	 */
	private String id;
	private final IdempotentHandler handler;

	public PutMy(TDAStorage storage, RallavanUOW zx, ZiIdFactory factory, UnitOfWork uow, ZiId user,
			FieldsContainerWrapper entity, TypeOf ty, String id, IdempotentHandler handler) {
		this.storage = storage;
		this.zx = zx;
		this.factory = factory;
		this.uow = uow;
		this.user = user;
		this.entity = entity;
		this.ty = ty;
		this.id = id;
		this.handler = handler;
	}

	public void createIfNew(Relation r) {
		// The my record's id combines the host, the type name and the user's unique identity with
		// "/identity/" removed, so repeated puts by the same user of the same type on one host
		// share one record.
		ZiId myid = factory.simple("my", uow.trait(UOWHost.class).host, ty.typeName(), ((ZiIdURI)zx.userIdentity()).unique().replace("/identity/", ""));
		if (id == null) {
			id = factory.nextInSequence("data", uow.trait(UOWHost.class).host, "entity").toString();
			// Security data lives in a TreeMap, which orders ownedBy before securedBy.
			Map<String, Object> sec = new TreeMap<>();
			sec.put("ownedBy", user.toString());
			sec.put("securedBy", myid);
			entity.set("_security", sec);
			logger.info("creating new entity " + id + " in putMy");
			r.create(id, entity);
		}
		
		MyRecord my = new MyRecord(((FLEvalContext) uow));
		my.set("pointsTo", id);
		// Upsert lets the same my record be repointed on later puts.
		r.upsert(myid.toString(), my);
		r.load("myaddr", myid.toString());
	}

	public void sendSuccessAndNotify(@Slot("myaddr") String myaddr) {
		handler.success(uow);
		storage.notifySubscribers(uow, myaddr, new NotifyDataHandlerSubscriber(entity));
	}
}
