package org.rallavan.storage.memory;

import java.io.File;
import java.util.concurrent.Executors;

import org.codehaus.jettison.json.JSONArray;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.DataStore;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.common.ZiIdURLFactory;
import org.rallavan.core.concepts.Identity;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.coreimpl.RallavanClassLoader;
import org.rallavan.coreimpl.RallavanServer;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.openid.JVMSecurityToken;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.services.datastore.RallavanDataStore;
import org.rallavan.servlet.CompleteDomain;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.ZiidRangeConsumer;
import org.rallavan.tdastore.ZiidRangeProvider;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.rallavan.tdastore.support.UOWExecutor;
import org.rallavan.rallavan.ziwsh.BrokerDelegate;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.jvm.UUIDHandlerNameProvider;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.sync.LockingCounter;
import org.zinutils.utils.FileUtils;

/**
 * One in-memory Rallavan named by host. Its public methods bindSecurityToken and handleText are run
 * by name through Relation.logic. It also serves ziid ranges to its own ZiIdURLFactory.
 */
public class RallavanTestInstance implements RelationHandler, ZiidRangeProvider {
	private static final Logger logger = LoggerFactory.getLogger("RallavanTI");
	private final ClassLoader classLoader;
	private final File rootdir;
	private final String host;
	private final LockingCounter counter;
	private final ServerEnvironment env;
	private final ZiIdFactory ziidFactory;
	private final IMStorage storage;
	private final IMContentStorage contentStore;
	private final ThreadAwareTxManager txmgr;
	private final BrokerDelegate delegate;
	private final WebSocketFinder wsf;
	private final RallavanServer server;

	public RallavanTestInstance(ClassLoader loader, File rootdir, String name, LockingCounter counter, ServerEnvironment env) {
		this.classLoader = loader;
		this.rootdir = rootdir;
		this.host = name;
		this.counter = counter;
		// counter must be assigned before this line because createEnv wraps executors with it. env
		// is reassigned so the rest of the constructor uses the completed environment, not the
		// argument.
		this.env = env = createEnv(env);
		ziidFactory = new ZiIdURLFactory(this);
		
		this.storage = new IMStorage(env);
		this.contentStore = new IMContentStorage("http://localhost:18084", new JSONArray());
		// The same RallavanClassLoader is handed to storage, content store and environment.
		RallavanClassLoader zcl = new RallavanClassLoader(loader, contentStore);
		storage.provideLoader(zcl);
		contentStore.provideLoader(zcl);
		env.provideLoader(zcl);
		this.txmgr = new IMTxManager(env, storage, contentStore, env.getUOWExec(), name, 0);
		env.provideTxMgr(txmgr);
		this.delegate = new BrokerDelegate(ziidFactory);
		// A finder already present in a shared environment is reused. A TestWebSocketFinder is
		// only built and installed when none exists.
		if (env.getWebSocketFinder() == null) {
			this.wsf = new TestWebSocketFinder(env.getBroker(), loader);
			env.provideWebSocketFinder(wsf);
		} else
			this.wsf = env.getWebSocketFinder();
		storage.provideWebSocketFinder(wsf);
		server = new RallavanServer(ziidFactory, true);
	}
	
	public IMStorage getStorage() {
		return storage;
	}
	
	/**
	 * A supplied environment keeps its broker but always gets fresh executors and a new name
	 * provider. Both pools count on the shared counter: five threads for the main executor, one
	 * for the blocking one.
	 */
	private ServerEnvironment createEnv(ServerEnvironment possible) {
		ServerEnvironment ret;
		if (possible != null)
			ret = possible;
		else
			ret = new ServerEnvironment();
		if (ret.getBroker() == null)
			ret.provideBroker(new FLASBroker(ret));
		CountingExecutor exec = new CountingExecutor(counter, Executors.newFixedThreadPool(5));
		CountingExecutor blocking = new CountingExecutor(counter, Executors.newFixedThreadPool(1));
		UOWExecutor uowexec = new UOWExecutor(exec, blocking);
		ret.provideUOWExec(uowexec);
		ret.provideNameProvider(new UUIDHandlerNameProvider());
		return ret;
	}

	/**
	 * Storage must be loaded before the domain is created. The unit is blocked on before
	 * configureDomain is given it.
	 */
	public void data(String datadir) {
		// load up the high-level storage
		storage.loadFrom(new File(rootdir, datadir));

		// Now create the domain
		DataStore ds = new RallavanDataStore(env.getBroker(), storage, ziidFactory, classLoader, env.getNameProvider());
		CompleteDomain cd = new CompleteDomain(txmgr, ziidFactory, server, ds, 0, null);
		GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		Relation r = uow.relation(this);
		cd.createDomainOnDemand(uow, r, host, "owner-" + host);
		uow.block();
		storage.configureDomain(ziidFactory, uow, host, FileUtils.combine(rootdir, datadir, host, "domain"));
	}

	/**
	 * newIdentity fills slot "id". logic("bindSecurityToken") then calls this object's method of
	 * that name with the loaded slots.
	 */
	public void tokenForUser(String user, String token, String secret) throws GLSException {
		GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		Relation r = uow.relation(this);
		r.load("user", user);
		r.load("token", token);
		r.load("secret", secret);
		server.newIdentity(uow, r, "id", "persona");
		r.logic("bindSecurityToken");
		uow.block();
	}

	/**
	 * Slot names must match those loaded in tokenForUser. The user is bound to the last path
	 * segment of the identity URI; a path "/a/b/xyz" binds "xyz".
	 */
	public void bindSecurityToken(UnitOfWork uow, @Slot("id") Identity id, @Slot("user") String user, @Slot("token") String token, @Slot("secret") String secret) {
		GLUnitOfWork cx = (GLUnitOfWork) uow;
		JVMSecurityToken st = new JVMSecurityToken(cx, token, secret);
		ZiIdURI identityID = (ZiIdURI) id.ziid();
		st.setIdentity(identityID);
		storage.bindUserID(user, new File(identityID.uri().getPath()).getName());
		storage.shove(ziidFactory.simple("security", ((UOWHost)cx.trait(UOWHost.class)).host, "token", token), st);
	}
	
	/**
	 * The token and secret are rebuilt as "tok_" + user and "secret_" + user. They must match what
	 * RallavanTestModule.user registered.
	 */
	public BidirectionalTransport newConnection(String user, LockingCounter counter) {
		String tok = "tok_" + user;
		BidirectionalTransport trans = new BidirectionalTransport(this, counter, tok);
		WSResponder wsr = trans.responder;
		UnitOfWork uow = txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		String secret = "secret_" + user;
		delegate.open(wsf, uow, host, tok, secret, wsr);
		uow.enact();
		uow.waitForResult();
		return trans;
	}

	/**
	 * The counter is locked before scheduling and released in finally inside the task, so it stays
	 * held until the text is handled, even after a GLSException. The lock and release keys must be
	 * identical strings.
	 */
	public void message(WSResponder responder, String tok, String text) {
		counter.lock("rallavan " + tok + " " + text);
		GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		env.getUOWExec().execute(uow, false, () -> {
			try {
				Relation r = uow.relation(this);
				r.load("responder", responder);
				r.load("tok", tok);
				r.load("message", text);
				r.logic("handleText");
				uow.enact();
				uow.waitForResult();
			} catch (GLSException ex) {
				logger.error("Error processing GLS", ex);
			} finally {
				counter.release("rallavan " + tok + " " + text);
			}
		});
	}

	/**
	 * Exceptions are logged and swallowed, not passed to the unit.
	 */
	public void handleText(UnitOfWork uow, Relation r, @Slot("responder") WSResponder responder, @Slot("tok") String tok, @Slot("message") String text) {
		try {
			logger.info("Received text " + text + " for token " + tok);
			delegate.handle(wsf, uow, host, tok, responder, text);
		} catch (Exception ex) {
			logger.error("Error handling text", ex);
		}
	}
	
	/**
	 * Any Throwable, checked or not, reaches the caller as an unchecked WrappedException.
	 */
	public Object obtain(Object ziid) {
		try {
			return storage.probe(env.newContext(), ziid);
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		}
	}

	public ZiwshBroker getBroker() {
		return env.getBroker();
	}

	public WebSocketFinder getWebSocketFinder() {
		return wsf;
	}
	
	/**
	 * Always the range 769 to 10000 under "test", whatever the scheme or type, delivered
	 * asynchronously on the main executor.
	 */
	public void provideRange(ZiidRangeConsumer consumer, String scheme, String type) {
		env.getUOWExec().getMain().execute(() -> consumer.range("test", 769l, 10000l));
	}

	public TxManager getTxManager() {
		return txmgr;
	}
	
	public BrokerDelegate getDelegate() {
		return delegate;
	}

	public ZiIdFactory getFactory() {
		return ziidFactory;
	}

	/**
	 * Each call opens a new unit of work.
	 */
	public EntityLink getLink(String table, String hash, String range) {
		return storage.obtainLinkMember((FLEvalContext)txmgr.newUnit(), table, hash, range);
	}

	public void dumpDataStore() {
		storage.dump();
	}
}
