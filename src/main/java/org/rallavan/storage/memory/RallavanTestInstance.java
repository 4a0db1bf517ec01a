/*
 * Runs one in-memory server instance for tests. The constructor wires an environment, in-memory
 * storage, a content store, a transaction manager and a websocket finder, all sharing one
 * application class loader. After construction, data loads a directory and creates the host's
 * domain, tokenForUser stores a user's security token, newConnection opens a broker connection
 * with that user's token, and message queues incoming text for handleText. The instance is also
 * the relation handler whose methods bindSecurityToken and handleText are named in logic calls.
 * Work on its executors and in message is reported to a shared LockingCounter, so a caller can
 * wait on that counter until the work finishes.
 */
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
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.openid.JVMSecurityToken;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.services.contentstore.RallavanContentStore;
import org.rallavan.services.datastore.RallavanDataStore;
import org.rallavan.server.main.config.InMemoryRallavan;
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
import org.rallavan.tdastore.support.UOWExecutorJVM;
import org.rallavan.rallavan.ziwsh.BrokerDelegate;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.jvm.UUIDHandlerNameProvider;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.sync.LockingCounter;
import org.zinutils.utils.FileUtils;

public class RallavanTestInstance implements RelationHandler,  ZiidRangeProvider {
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
		// createEnv reads the counter field, so counter must be assigned first. The env parameter
		// is reassigned so the rest of the constructor uses the completed environment.
		this.env = env = createEnv(env);
		ziidFactory = new ZiIdURLFactory(this);
		storage = new IMStorage(env);
		contentStore = new IMContentStorage("http://localhost:18084", new JSONArray());
		// The same loader goes to storage, the content store and the environment, so all three
		// load application classes through the content store.
		RallavanClassLoader appLoader = new RallavanClassLoader(loader, contentStore);
		storage.provideLoader(appLoader);
		contentStore.provideLoader(appLoader);
		env.provideLoader(appLoader); 
		// This needs the UOW executor that createEnv has just installed in env.
		txmgr = new IMTxManager(env, storage, contentStore, env.getUOWExec(), name, 0);
		env.provideTxMgr(txmgr);
		delegate = new BrokerDelegate(ziidFactory);
		// A finder already present in a supplied environment is reused; otherwise a test finder is
		// made and registered, so the storage and the environment hold the same one.
		if (env.getWebSocketFinder() == null) {
			wsf = new TestWebSocketFinder(env.getBroker(), loader);
			env.provideWebSocketFinder(wsf);
		} else
			wsf = env.getWebSocketFinder();
		storage.provideWebSocketFinder(wsf);
		server = new RallavanServer(ziidFactory, true);
	}

	public IMStorage getStorage() {
		return storage;
	}

	/**
	 * A supplied environment keeps its broker, but its UOW executor and name provider are always
	 * replaced by new ones.
	 */
	private ServerEnvironment createEnv(ServerEnvironment possible) {
		ServerEnvironment ret;
		if(possible != null)
			ret = possible;
		else
			ret = new ServerEnvironment();

		if (ret.getBroker() == null) {
			ret.provideBroker(new FLASBroker(ret));
		}
		
		// Both pools report work to the counter, so waiting on the counter covers tasks on the
		// five main threads and the single blocking thread; their daemon threads let a test runner end.
		CountingExecutor exec = new CountingExecutor(counter, Executors.newFixedThreadPool(5, InMemoryRallavan.DAEMONS));
		CountingExecutor blocking = new CountingExecutor(counter, Executors.newFixedThreadPool(1, InMemoryRallavan.DAEMONS));
		UOWExecutor uowexec = new UOWExecutorJVM(exec, blocking);
		ret.provideUOWExec(uowexec);
		ret.provideNameProvider(new UUIDHandlerNameProvider());
		return ret;
	}
	
	/**
	 * Steps run in order: load the files, register the data and content store services with the
	 * broker, create the host's domain in a unit of work, and configure storage only after block
	 * returns. For example, rootdir /t, datadir d and host h configure from /t/d/h/domain.
	 */
	public void data(String datadir) {
		storage.loadFrom(new File(rootdir, datadir));
		DataStore ds = new RallavanDataStore(env.getBroker(), storage, ziidFactory, classLoader, env.getNameProvider());
		new RallavanContentStore(env.getBroker(), contentStore);
		CompleteDomain cd = new CompleteDomain(txmgr, ziidFactory, server, ds, 0, null);
		GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		Relation r = uow.relation(this);
		// The domain owner name is derived from the host, so host h gives owner-h.
		cd.createDomainOnDemand(uow, r, host, "owner-"+host);
		uow.block();
		storage.configureDomain(ziidFactory, uow, host, FileUtils.combine(rootdir, datadir, host, "domain"));
	}
	
	/**
	 * The user, token and secret are loaded as slots, newIdentity fills slot "id", and
	 * bindSecurityToken then receives all four by slot name. A token tok_a on host h is stored as
	 * tok_a.h, the form parseToken needs.
	 */
	public void tokenForUser(String user, String token, String secret) throws GLSException {
		GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		Relation r = uow.relation(this);
		r.load("user", user);
		r.load("token", token+"."+host);
		r.load("secret", secret);
		server.newIdentity(uow, r, "id", "persona");
		r.<Void>logic("bindSecurityToken");
		uow.block();
	}
	
	public void bindSecurityToken(UnitOfWork uow, @Slot("id") Identity identity, @Slot("user") String user, @Slot("token") String token, @Slot("secret") String secret) {
		GLUnitOfWork cx = (GLUnitOfWork) uow;
		JVMSecurityToken st = new JVMSecurityToken(cx, token, secret);
		ZiIdURI identityID = (ZiIdURI)identity.ziid();
		st.setIdentity(identityID);
		// The user is bound to the last path segment of the identity URI, so a path /x/y/abc gives
		// abc.
		storage.bindUserID(user, new File(identityID.uri().getPath()).getName());
		storage.shove(uow, parseToken(uow, token), st);
	}
	/**
	 * The token and secret are built from the user name, so a connection matches only a token
	 * stored with the same values. The method waits for the unit's result, so the open has
	 * completed on return.
	 */
	public BidirectionalTransport newConnection(String user, LockingCounter counter) {
		String tok = "tok_" + user + "." + host;
		BidirectionalTransport trans = new BidirectionalTransport(this, counter, tok);
		WSResponder wsr = trans.responder;
		UnitOfWork uow = txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		String secret = "secret_" + user;
		delegate.open(wsf,  uow, host, tok, secret, wsr);
		uow.enact();
		uow.waitForResult();
		return trans;
	}
				
	public void message(WSResponder responder, String tok, String text) {
		// The lock is taken before queuing and released in finally with the same label, so the
		// counter stays held until the text is handled, even when a GLSException is thrown.
		counter.lock("rallavan "+tok+" "+text);
		GLUnitOfWork uow = (GLUnitOfWork) txmgr.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		env.getUOWExec().execute(uow, true, () -> {
			try {
				Relation r = uow.relation(this);
				r.load("responder", responder);
				r.load("tok", tok);
				r.load("message", text);
				r.<Void>logic("handleText");
				uow.enact();
				uow.waitForResult();
			} catch (GLSException ex) {
				logger.error("Error processing GLS", ex);
			} finally {
				counter.release("rallavan "+tok+" "+text);
			}
		});
	}
	
	/**
	 * Every exception is logged and not rethrown, so a bad message does not fail the unit of work.
	 */
	public void handleText(UnitOfWork uow, Relation r, @Slot("responder") WSResponder responder, @Slot("tok") String tok, @Slot("message") String text) {
		try {
			logger.info("Received text " + text + " for token " + tok);
			delegate.handle(wsf, uow, host, tok, responder, text);
		} catch (Exception ex) {
			logger.error("Error handling text", ex);
		}
	}

	public Object obtain(Object ziid) {
		try {
			// Any Throwable, checked or not, is rethrown unchecked through WrappedException.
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

	@Override
	public void provideRange(ZiidRangeConsumer consumer, String scheme, String type) {
		// The consumer receives the fixed range 769 to 10000 under the label "test",
		// asynchronously on the main executor.
		env.getUOWExec().getMain().execute(() -> consumer.range("test", 769L, 10000L));
	}

	public TxManager getTxManager() {
		return this.txmgr;
	}

	public BrokerDelegate getDelegate() {
		return this.delegate;
	}

	public ZiIdFactory getFactory() {
		return this.ziidFactory;
	}
	
	public EntityLink getLink(String table, String hash, String range) {
		// A fresh unit of work serves as the evaluation context for the lookup.
		return storage.obtainLinkMember((FLEvalContext)txmgr.newUnit(), table, hash, range);
	}

	/**
	 * The string is split at the first dot: tok_a.h gives domain h and token tok_a, while a.b.c
	 * gives domain b.c and token a. A token with no dot throws.
	 */
	private ZiId parseToken(UnitOfWork uow, String token) {
		int first = token.indexOf(".");
		if (first == -1)
			throw new RuntimeException("invalid token - no domain: " + token);
		String domain = token.substring(first + 1);
		token = token.substring(0, first);
		return ziidFactory.simple("security", domain, "token", token);
	}		
	
	public void dumpDataStore() {
		storage.dump();
	}
}
