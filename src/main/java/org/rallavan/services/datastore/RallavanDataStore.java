/*
 * Each public call turns its args into a RelationHandler for the operation and asks the unit of
 * work for a Relation around it. It then names the slots that relation needs, through get for one
 * id or links for entries reached from an id. Finally plan registers the handler's step methods
 * and its commit and rollback callbacks, and hands the relation to the unit of work. The four
 * fields are fixed at construction and shared by every call. Each call returns null at once, so
 * any answer reaches the caller's handler only when the relation runs.
 */
package org.rallavan.services.datastore;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.TypeOf;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.CrobagUpdateHandler;
import org.rallavan.DataHandler;
import org.rallavan.DataStore;
import org.rallavan.EntityCreated;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.interfaces.Secondary;
import org.rallavan.intf.RallavanUOW;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.TDAStorage;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.reflection.Reflection;

/**
 * The DataStore service. Each call plans, on the caller's unit of work (cx), the relation that
 * runs its handler class, which answers the caller's handler, the last of args. Arenas and
 * entities may be given as objects or ids; secondaries and types as TypeOfs. A secondary's
 * catalogue is the arena id with the scheme "seckey" (a keyset) or "secidx" (an index) and the
 * secondary's class appended; its entries are below it.
 */
public class RallavanDataStore implements DataStore {
	/**
	 * Passed only to the relations that read stored data themselves, SubscribeTo and PutMy.
	 */
	private final TDAStorage storage;
	/**
	 * Mints the domain and "my" ids here, and is handed to the arena, bench and PutMy handlers.
	 */
	private final ZiIdFactory factory;
	/**
	 * Resolves secondary class names in secondary(), and is given to PublishToArena.
	 */
	private final ClassLoader loader;
	/**
	 * Given only to the three secondary lookups.
	 */
	private final HandlerNameProvider names;

	public RallavanDataStore(ZiwshBroker broker, TDAStorage storage, ZiIdFactory factory, ClassLoader loader, HandlerNameProvider names) {
		this.storage = storage;
		this.factory = factory;
		this.loader = loader;
		this.names = names;
		// Registration comes after every field is set, so the broker never holds an instance with
		// unset fields.
		broker.register(DataStore.class, this);
	}

	@Override
	public Object name() {
		return null;
	}

	/** args: id, DataHandler */
	@Override
	public Object subscribe(FLEvalContext cx, Object[] args) {
		// Unlike the arena and entity arguments elsewhere, args[0] must already be a String id; it
		// does not go through idOf.
		return subscribeTo((UnitOfWork) cx, (String) args[0], (DataHandler) args[1]);
	}

	/** args: domain name, DataHandler */
	@Override
	public Object domain(FLEvalContext cx, Object[] args) {
		// The id built here is the same form CompleteDomain gives the domain entry's _id, so this
		// subscribes to that entry.
		return subscribeTo((UnitOfWork) cx, factory.unique("rallavan", (String) args[0], "domain").toString(), (DataHandler) args[1]);
	}

	private Object subscribeTo(UnitOfWork uow, String id, DataHandler dh) {
		// The slot "item" is loaded with the subscribed id, and "returnAndSubscribe" is the only
		// step. There are no commit or rollback callbacks, so the handler hears only through that
		// step.
		Relation r = uow.relation(new SubscribeTo(storage, uow, id, dh));
		r.get("item", id);
		return plan(uow, r, null, null, "returnAndSubscribe");
	}

	/** args: entity, IdempotentHandler */
	@Override
	public Object put(FLEvalContext cx, Object[] args) {
		UnitOfWork uow = (UnitOfWork) cx;
		FieldsContainerWrapper e = (FieldsContainerWrapper) args[0];
		String eid = e.id();
		// The entity's own id keys both slots: "benches" holds what the EntityBench link reaches
		// from it, and "current" holds what is stored under it.
		Relation r = uow.relation(new PutEntity(cx, uow, eid, e, (IdempotentHandler) args[1]));
		r.links("benches", "EntityBench", eid);
		r.get("current", eid);
		// Registered in this order: the secondaries are found and checked before the record is
		// put.
		return plan(uow, r, "sendHappyResponse", "sendFailureResponse", "findSecondaries", "checkSecondaries", "putRecord");
	}

	/** args: entity, EntityCreated */
	@Override
	public Object attachPersonalArena(FLEvalContext cx, Object[] args) {
		UnitOfWork uow = (UnitOfWork) cx;
		RallavanUOW zx = uow.trait(RallavanUOW.class);
		Relation r = uow.relation(new AttachPersonalArena(factory, uow, zx, (FieldsContainerWrapper) args[0], (EntityCreated) args[1]));
		// The slot "user" is loaded by the caller's identity, taken from the RallavanUOW trait
		// rather than from args.
		r.get("user", zx.userIdentity().toString());
		return plan(uow, r, "sendReply", null, "getPersonalArena");
	}

	/** args: parent arena, bench name, the new arena's fields, EntityCreated */
	@Override
	public Object createArena(FLEvalContext cx, Object[] args) {
		UnitOfWork uow = (UnitOfWork) cx;
		String parent = idOf(args[0]);
		Relation r = uow.relation(new CreateAnArena(cx, uow, factory, (String) args[1], (JVMFieldsContainerWrapper) args[2], (EntityCreated) args[3]));
		r.get("parent", parent);
		// Loads the parent arena's secondaries through the SecondaryInArena link alongside the
		// parent itself.
		r.links("secondaries", "SecondaryInArena", parent);
		return plan(uow, r, "sendHappyResponse", "sendFailureResponse", "createIt");
	}

	/** args: arena, the new bench's name, the persona the user sits there with, EntityCreated */
	@Override
	public Object addBench(FLEvalContext cx, Object[] args) {
		// True makes SitOnBench fail when the bench already exists, and add it otherwise.
		return sitOnBench((UnitOfWork) cx, args, true);
	}

	/** args: arena, bench name, the persona the user sits there with, EntityCreated */
	@Override
	public Object join(FLEvalContext cx, Object[] args) {
		// False makes SitOnBench fail when the bench is missing.
		return sitOnBench((UnitOfWork) cx, args, false);
	}

	private Object sitOnBench(UnitOfWork uow, Object[] args, boolean add) {
		String aid = idOf(args[0]);
		// The unit of work is passed both as the evaluation context and as the unit of work; the
		// user comes from its RallavanUOW trait.
		Relation r = uow.relation(new SitOnBench((FLEvalContext) uow, uow, factory, uow.trait(RallavanUOW.class).userIdentity(), (String) args[1], add, (FieldsContainerWrapper) args[2], (EntityCreated) args[3]));
		r.get("arena", aid);
		return plan(uow, r, "sendHappyResponse", "sendFailureResponse", "sitOnBench");
	}

	/** args: entity, arena, bench names, IdempotentHandler */
	@SuppressWarnings("unchecked")
	@Override
	public Object publish(FLEvalContext cx, Object[] args) {
		UnitOfWork uow = (UnitOfWork) cx;
		String aid = idOf(args[1]);
		Relation r = uow.relation(new PublishToArena(cx, loader, uow, (List<String>) args[2], (IdempotentHandler) args[3]));
		// args[0] is the thing published and args[1] the arena; either may be an entity or an id.
		r.get("thing", idOf(args[0]));
		r.get("arena", aid);
		r.links("secondaries", "SecondaryInArena", aid);
		return plan(uow, r, "sendHappyResponse", "sendFailureResponse", "publishToArena");
	}

	/** args: type, DataHandler */
	@Override
	public Object my(FLEvalContext cx, Object[] args) {
		UnitOfWork uow = (UnitOfWork) cx;
		// The last part is the user's unique id with every "/identity/" removed; for example
		// "/identity/u1" becomes "u1". Each user therefore gets one "my" id per type name on this
		// host.
		ZiId myid = factory.simple("my", uow.trait(UOWHost.class).host, ((TypeOf) args[0]).typeName(), ((ZiIdURI) uow.trait(RallavanUOW.class).userIdentity()).unique().replace("/identity/", ""));
		Relation r = uow.relation(new FetchMy(uow, myid, (DataHandler) args[1]));
		r.get("currentMy", myid.toString());
		// With no callbacks, only the "checkIfMissing" step can answer the handler.
		return plan(uow, r, null, null, "checkIfMissing");
	}

	/** args: type, entity (new when it has no id), IdempotentHandler */
	@Override
	public Object putMy(FLEvalContext cx, Object[] args) {
		UnitOfWork uow = (UnitOfWork) cx;
		RallavanUOW zx = uow.trait(RallavanUOW.class);
		FieldsContainerWrapper e = (FieldsContainerWrapper) args[1];
		// No slot is loaded here; e.id() may be null, which marks the entity as new.
		Relation r = uow.relation(new PutMy(storage, zx, factory, uow, zx.userIdentity(), e, (TypeOf) args[0], e.id(), (IdempotentHandler) args[2]));
		// There is a commit callback but no rollback one, so a rolled-back putMy calls nothing on
		// the handler from here.
		return plan(uow, r, "sendSuccessAndNotify", null, "createIfNew");
	}

	/** args: arena, secondary, IdempotentHandler */
	@Override
	public Object attachSecondaryKeyset(FLEvalContext cx, Object[] args) {
		String aid = idOf(args[0]);
		Class<? extends Secondary> clz = secondary(args[1]);
		// A keyset and an index of the same class differ only in scheme, so they never share a
		// catalogue id.
		String cid = catalogue(aid, clz, "seckey");
		return attach((UnitOfWork) cx, aid, cid, new AttachSecondaryKeyset(cx, aid, clz, cid, (IdempotentHandler) args[2]));
	}

	/** args: arena, secondary, IdempotentHandler */
	@Override
	public Object attachSecondaryIndex(FLEvalContext cx, Object[] args) {
		String aid = idOf(args[0]);
		Class<? extends Secondary> clz = secondary(args[1]);
		String cid = catalogue(aid, clz, "secidx");
		return attach((UnitOfWork) cx, aid, cid, new AttachSecondaryIndex(cx, aid, clz, cid, (IdempotentHandler) args[2]));
	}

	private Object attach(UnitOfWork uow, String aid, String cid, RelationHandler h) {
		Relation r = uow.relation(h);
		r.get("arena", aid);
		// Loading the catalogue id lets "checkNotPresent" see whether this secondary is already
		// attached.
		r.get("catalogue", cid);
		return plan(uow, r, null, null, "checkNotPresent");
	}

	/** args: arena, secondary, the entity's type, DataHandler */
	@Override
	public Object secondaryByType(FLEvalContext cx, Object[] args) {
		Class<? extends Secondary> clz = secondary(args[1]);
		// Keyset lookups get the secondary's field names; the index lookup below does not.
		GetSecondaryByType h = new GetSecondaryByType(cx, names, catalogue(idOf(args[0]), clz, "seckey"), fieldNames(cx, clz), (TypeOf) args[2], (DataHandler) args[3]);
		return get((UnitOfWork) cx, h);
	}

	/** args: arena, secondary, the key's field values, DataHandler */
	@SuppressWarnings("unchecked")
	@Override
	public Object secondaryKey(FLEvalContext cx, Object[] args) {
		Class<? extends Secondary> clz = secondary(args[1]);
		GetSecondaryKey h = new GetSecondaryKey(cx, names, catalogue(idOf(args[0]), clz, "seckey"), fieldNames(cx, clz), (List<String>) args[2], (DataHandler) args[3]);
		return get((UnitOfWork) cx, h);
	}

	/** args: arena, secondary, leading field values of the index, CrobagUpdateHandler */
	@SuppressWarnings("unchecked")
	@Override
	public Object secondaryIndex(FLEvalContext cx, Object[] args) {
		Class<? extends Secondary> clz = secondary(args[1]);
		GetSecondaryIndex h = new GetSecondaryIndex(cx, names, catalogue(idOf(args[0]), clz, "secidx"), (List<String>) args[2], (CrobagUpdateHandler) args[3]);
		return get((UnitOfWork) cx, h);
	}

	private Object get(UnitOfWork uow, RelationHandler h) {
		// Lookups have no commit callback and answer from "doGet"; on rollback "sendFailure" runs.
		return plan(uow, uow.relation(h), null, "sendFailure", "doGet");
	}

	/**
	 * A GLSException from registering a step is rethrown unchecked, and then no callbacks are set
	 * and the relation is never made ready. A null committed or rolledBack simply registers no
	 * callback. The cast requires the unit of work to be a GLUnitOfWork.
	 */
	private Object plan(UnitOfWork uow, Relation r, String committed, String rolledBack, String... steps) {
		try {
			for (String s : steps)
				r.logic(s);
		} catch (GLSException ex) {
			throw WrappedException.wrap(ex);
		}
		if (committed != null)
			r.whenCommitted(committed);
		if (rolledBack != null)
			r.whenRolledBack(rolledBack);
		((GLUnitOfWork) uow).makeReady(r);
		return null;
	}

	private static String idOf(Object o) {
		// An entity wrapper gives its id and anything else is cast to String. A null stays null,
		// and any other type throws ClassCastException.
		return o instanceof FieldsContainerWrapper ? ((FieldsContainerWrapper) o).id() : (String) o;
	}

	private Class<? extends Secondary> secondary(Object ty) {
		try {
			// Passing false loads the class without running its static initialisers. asSubclass
			// throws ClassCastException if the named class is not a Secondary.
			return Class.forName(((TypeOf) ty).typeName(), false, loader).asSubclass(Secondary.class);
		} catch (ClassNotFoundException ex) {
			throw WrappedException.wrap(ex);
		}
	}

	private String catalogue(String aid, Class<?> clz, String scheme) {
		// aid must parse as a ZiIdURI.
		return ZiIdURI.fromString(aid).makeScheme(scheme).append(clz.getName()).toString();
	}

	@SuppressWarnings("unchecked")
	private static List<String> fieldNames(FLEvalContext cx, Class<?> clz) {
		// Calls a static fieldNames(FLEvalContext) on the secondary class by reflection, so every
		// class used as a keyset must declare one.
		return (List<String>) Reflection.callStatic(clz, "fieldNames", cx);
	}
}
