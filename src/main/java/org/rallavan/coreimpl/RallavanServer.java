package org.rallavan.coreimpl;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.Profile;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.fl.IdentityOnBench;
import org.rallavan.core.fl.JVMArena;
import org.rallavan.core.fl.JVMIdentity;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * The server's own logic for users and domains.
 */
public class RallavanServer {
	/** The last segment of a domain's app arena id, data://DOMAIN/arena/apps. */
	public static final String APP_ARENA = "apps";
	private final ZiIdFactory factory;

	public RallavanServer(ZiIdFactory factory, boolean inMemory) {
		this.factory = factory;
	}

	/** The id of a domain's app arena, which holds the domain's users on its "users" bench. */
	public ZiIdURI appArena(String host) {
		return (ZiIdURI) factory.simple("data", host, "arena", APP_ARENA);
	}

	/**
	 * Plans a new identity on the unit's host, with a personal arena (bench "me") and a persona
	 * (a Profile) that puts it on the app arena's "users" bench; loads the identity and the persona
	 * into the two slots.
	 */
	public void newIdentity(UnitOfWork uow, Relation r, String idSlot, String personaSlot) {
		FLEvalContext cx = (FLEvalContext) uow;
		String host = uow.trait(UOWHost.class).host;
		ZiId iid = factory.nextInSequence("rallavan", host, "identity");
		ZiId aid = factory.nextInSequence("data", host, "arena");
		ZiId pid = factory.nextInSequence("data", host, "entity");
		JVMArena personal = new JVMArena(cx);
		personal.addBench("me");
		r.create(aid.toString(), personal);
		JVMIdentity identity = new JVMIdentity(cx);
		identity.set("personalArena", aid.toString());
		r.create(iid.toString(), identity);
		String name = ((ZiIdURI) iid).lastSegment();
		Profile persona = (Profile) Profile.eval(cx, new Object[] { name, name });
		r.create(pid.toString(), persona);
		r.link(new IdentityOnBench(iid, appArena(host).makeType("bench").append("users"), pid));
		identity.set("_id", iid.toString());
		persona.set("_id", pid.toString());
		r.load(idSlot, identity);
		r.load(personaSlot, persona);
	}
}
