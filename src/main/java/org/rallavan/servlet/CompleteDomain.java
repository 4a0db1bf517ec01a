package org.rallavan.servlet;

import java.util.ArrayList;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.DataStore;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Domain;
import org.rallavan.core.fl.JVMArena;
import org.rallavan.core.fl.JVMDomain;
import org.rallavan.coreimpl.RallavanServer;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * Sets up domains: the domain entry (rallavan://DOMAIN/domain) with its owner and users, and its
 * app arena with the benches "owners" and "users".
 */
public class CompleteDomain {
	private final TxManager txmgr;
	private final ZiIdFactory factory;
	private final RallavanServer server;

	public CompleteDomain(TxManager txmgr, ZiIdFactory factory, RallavanServer server, DataStore ds, int n, Object last) {
		this.txmgr = txmgr;
		this.factory = factory;
		this.server = server;
	}

	public TxManager getTxManager() {
		return txmgr;
	}

	/**
	 * Plans the domain and its app arena, replacing any there were, and loads the arena into the
	 * slot "apparena-DOMAIN".
	 */
	public Domain createDomainOnDemand(UnitOfWork uow, Relation r, String domain, String owner) {
		FLEvalContext cx = (FLEvalContext) uow;
		ZiIdURI aid = server.appArena(domain);
		JVMArena arena = new JVMArena(cx);
		arena.addBench("owners");
		arena.addBench("users");
		arena.set("_id", aid.toString());
		r.upsert(aid.toString(), arena);
		JVMDomain d = new JVMDomain(cx);
		d.set("_id", factory.unique("rallavan", domain, "domain").toString());
		d.set("domainName", domain);
		d.set("owner", owner);
		d.set("users", new ArrayList<String>());
		d.set("appArena", aid.toString());
		r.upsert(d.id(), d);
		r.load("apparena-" + domain, arena);
		return d;
	}

	@SuppressWarnings("unchecked")
	public void createUserInDomain(UnitOfWork uow, Relation r, Domain domain, String user) {
		JVMDomain d = (JVMDomain) domain;
		((List<String>) d.get("users")).add(user);
		r.upsert(d.id(), d);
	}
}
