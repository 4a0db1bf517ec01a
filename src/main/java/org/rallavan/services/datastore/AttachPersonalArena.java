/*
 * Stores a new entity inside a user's personal arena through steps that the relation calls by
 * method name. getPersonalArena reads the user's personal arena id, fetches that arena into the
 * "arena" slot and queues attachArena. attachArena stamps the entity with ownership and security
 * data, allocates an entity id, creates the entity and links it to the arena's "me" bench.
 * sendReply then hands the entity to the EntityCreated handler with a FailUOWHandler bound to the
 * same unit of work.
 */
package org.rallavan.services.datastore;

import java.util.Map;
import java.util.TreeMap;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.EntityCreated;
import org.rallavan.common.UOWHost;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Identity;
import org.rallavan.core.fl.EntityOnBench;
import org.rallavan.coreimpl.FailUOWHandler;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.intf.RallavanUOW;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;

public class AttachPersonalArena implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final ZiIdFactory factory;
	private final FieldsContainerWrapper entity;
	private final EntityCreated handler;
	private final UnitOfWork uow;

	public AttachPersonalArena(ZiIdFactory factory, UnitOfWork uow, RallavanUOW zx, FieldsContainerWrapper entity, EntityCreated handler) {
		this.factory = factory;
		this.uow = uow;
		this.entity = entity;
		this.handler = handler;
	}

	public void getPersonalArena(Relation r, @Slot("user") Identity user) throws GLSException {
		ZiId pa = user.getPersonalArena();
		// The fetched arena lands in the "arena" slot, which attachArena receives as its
		// personalArena parameter.
		r.get("arena", pa.toString());
		// The next step is queued by name, so attachArena must keep exactly this name.
		r.logic("attachArena");
	}

	public void attachArena(Relation r, @Slot("user") Identity user, @Slot("arena") Arena personalArena) throws GLSException {
		ZiId pa = personalArena.ziid();
		Map<String, Object> sec = new TreeMap<>();
		// ownedBy holds the user id as a string, while securedBy holds the arena's ZiId object
		// itself.
		sec.put("ownedBy", user.ziid().toString());
		sec.put("securedBy", pa);
		entity.set("_security", sec);
		// Ids come from the "data" sequence scoped to this unit of work's host, with "entity" as
		// the kind.
		ZiId entityID = factory.nextInSequence("data", uow.trait(UOWHost.class).host, "entity");
		logger.info("creating new entity " + entityID + " in attachPersonalArena");
		// Loading the id into the "entityID" slot makes it available to later steps of the
		// relation.
		r.load("entityID", entityID.toString());
		// The security map is set before create, so the stored entity carries it.
		r.create(entityID.toString(), entity);
		// The link ties the new entity to the arena's "me" bench and also records the arena's own
		// id.
		r.link(new EntityOnBench(personalArena.bench("me").ziid(), entityID, personalArena.ziid()));
	}

	public void sendReply() {
		// Casts the unit of work to FLEvalContext, so the uow passed in must implement it.
		handler.created((FLEvalContext) uow, new Object[] { entity, new FailUOWHandler(uow) });
	}
}
