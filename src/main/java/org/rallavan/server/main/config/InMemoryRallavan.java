/*
 * Builds a complete Rallavan held in memory from one shared ServerEnvironment, which each part is
 * handed in turn during construction. The object is its own id-range provider, so ids from the
 * ZiIdURLFactory draw on a single counter here. Once wiring ends, onWired turns each configured
 * token into a new identity. It does this with a unit of work that calls back into
 * bindSecurityToken, which files the token in storage. The getters expose the built parts to the
 * rest of the server.
 */
package org.rallavan.server.main.config;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.flasck.jvm.container.FLASBroker;
import org.rallavan.DataStore;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.common.ZiIdURLFactory;
import org.rallavan.core.concepts.Identity;
import org.rallavan.coreimpl.RallavanClassLoader;
import org.rallavan.coreimpl.RallavanServer;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.openid.JVMSecurityToken;
import org.rallavan.rallavan.ziwsh.BrokerDelegate;
import org.rallavan.server.di.OnWired;
import org.rallavan.services.datastore.RallavanDataStore;
import org.rallavan.servlet.CompleteDomain;
import org.rallavan.storage.memory.IMContentStorage;
import org.rallavan.storage.memory.IMStorage;
import org.rallavan.storage.memory.IMTxManager;
import org.rallavan.storage.memory.TestWebSocketFinder;
import org.rallavan.tdastore.ZiidRangeConsumer;
import org.rallavan.tdastore.ZiidRangeProvider;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.support.UOWExecutorJVM;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.jvm.UUIDHandlerNameProvider;
import org.zinutils.exceptions.WrappedException;

/**
 * A Rallavan held in memory, for a local server: the store and its transaction manager, the content store (its write URLs
 * below contentUri), the broker with the DataStore service, and the websocket finder and delegate of the websocket API. Each
 * of "tokens" (TOKEN.DOMAIN: SECRET) is made a security token of a new identity in DOMAIN once everything is wired.
 */
public class InMemoryRallavan implements ZiidRangeProvider, RelationHandler, OnWired {
	/**
	 * Start of the next id range to hand out; each call to provideRange moves it on by 10000.
	 */
	private final AtomicLong nextRange = new AtomicLong(1);
	private final ServerEnvironment env = new ServerEnvironment();
	/**
	 * Passes this object as the factory's range provider.
	 */
	private final ZiIdURLFactory factory = new ZiIdURLFactory(this);
	private final IMStorage storage;
	private final IMContentStorage contentStore;
	private final IMTxManager txmgr;
	private final BrokerDelegate delegate;
	private final WebSocketFinder finder;
	private final RallavanServer server;
	private final CompleteDomain domains;
	private final JSONObject tokens;

	/** The workers don't keep the JVM up: a program ends when its own threads do. */
	public static final ThreadFactory DAEMONS = r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	};

	public InMemoryRallavan(@Param("appLoader") ClassLoader loader, @Param("contentUri") String contentUri) {
		// With an empty tokens object, onWired has nothing to do.
		this(loader, contentUri, new JSONObject());
	}

	public InMemoryRallavan(@Param("appLoader") ClassLoader loader, @Param("contentUri") String contentUri, @Param("tokens") JSONObject tokens) {
		this.tokens = tokens;
		env.provideBroker(new FLASBroker(env));
		// Two pools of daemon threads back the unit-of-work executor: one of five threads and one
		// of a single thread.
		env.provideUOWExec(new UOWExecutorJVM(Executors.newFixedThreadPool(5, DAEMONS), Executors.newFixedThreadPool(1, DAEMONS)));
		env.provideNameProvider(new UUIDHandlerNameProvider());
		storage = new IMStorage(env);
		contentStore = new IMContentStorage(contentUri, new JSONArray());
		// The class loader reads from the content store, so the content store must exist first.
		// The loader must then reach storage, the content store and env before the transaction
		// manager is built from them.
		RallavanClassLoader zcl = new RallavanClassLoader(loader, contentStore);
		storage.provideLoader(zcl);
		contentStore.provideLoader(zcl);
		env.provideLoader(zcl);
		txmgr = new IMTxManager(env, storage, contentStore, env.getUOWExec(), "rallavan", 0);
		env.provideTxMgr(txmgr);
		delegate = new BrokerDelegate(factory);
		finder = new TestWebSocketFinder(env.getBroker(), loader);
		env.provideWebSocketFinder(finder);
		storage.provideWebSocketFinder(finder);
		server = new RallavanServer(factory, true);
		DataStore ds = new RallavanDataStore(env.getBroker(), storage, factory, loader, env.getNameProvider());
		domains = new CompleteDomain(txmgr, factory, server, ds, 0, null);
	}

	@Override
	public void provideRange(ZiidRangeConsumer consumer, String scheme, String type) {
		// getAndAdd is atomic, so concurrent callers get ranges that don't overlap. The first call
		// gets 1 and 10001, the next 10001 and 20001. Every scheme and type shares this one
		// counter.
		long from = nextRange.getAndAdd(10000);
		// The consumer is called on the main executor, not on the caller's thread.
		env.getUOWExec().getMain().execute(() -> consumer.range("local", from, from + 10000));
	}

	@Override
	public void onWired() {
		for (Iterator<?> it = tokens.keys(); it.hasNext();) {
			String token = (String) it.next();
			try {
				// Each token gets its own unit of work, and block is called on it before the next
				// token starts.
				GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
				// The host is the text after the first dot, so "abc.example.com" gives
				// "example.com".
				uow.trait(UOWHost.class, new UOWHost(token.substring(token.indexOf('.') + 1)));
				Relation r = uow.relation(this);
				r.load("token", token);
				r.load("secret", tokens.getString(token));
				// The slots "token", "secret" and "id" filled here match the @Slot parameters of
				// bindSecurityToken, which the logic call below names.
				server.newIdentity(uow, r, "id", "persona");
				r.<Void>logic("bindSecurityToken");
				uow.block();
			} catch (Exception ex) {
				// Any failure is rethrown wrapped, which stops the loop, so later tokens are not
				// bound.
				throw WrappedException.wrap(ex);
			}
		}
	}

	public void bindSecurityToken(UnitOfWork uow, @Slot("id") Identity identity, @Slot("token") String token, @Slot("secret") String secret) {
		JVMSecurityToken st = new JVMSecurityToken((GLUnitOfWork) uow, token, secret);
		st.setIdentity((ZiIdURI) identity.ziid());
		int dot = token.indexOf('.');
		// Filed under the domain after the first dot and the name before it. "abc.example.com" is
		// stored as security/example.com/token/abc. A token with no dot makes substring(0, -1)
		// throw.
		storage.shove(uow, factory.simple("security", token.substring(dot + 1), "token", token.substring(0, dot)), st);
	}

	public IMTxManager txManager() {
		return txmgr;
	}

	public ZiIdFactory factory() {
		return factory;
	}

	public IMContentStorage contentStorage() {
		return contentStore;
	}

	public FLASBroker broker() {
		// The cast holds because the constructor provides a FLASBroker.
		return (FLASBroker) env.getBroker();
	}

	public BrokerDelegate delegate() {
		return delegate;
	}

	public WebSocketFinder finder() {
		return finder;
	}

	public CompleteDomain completeDomain() {
		return domains;
	}
}
