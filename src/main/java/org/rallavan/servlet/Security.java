/*
 * Abstract base for request processors that run each request inside a unit of work and tie it to a
 * per-domain "userid" session cookie. The framework passes the host, the method and the cookie
 * through the callback methods. A subclass then calls before() to open the unit, bind this
 * instance to the thread, check the domain and load or create a userid. It calls after() to enact
 * the unit and wait for it. On commit sendResponse finishes the response; on rollback
 * clearResponse does, and getRelation exposes the current relation to code on the same thread.
 */
package org.rallavan.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.openid4java.consumer.ConsumerManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.common.UOWHost;
import org.rallavan.core.RallavanCore;
import org.rallavan.core.concepts.Domain;
import org.rallavan.interfaces.SecurityStore;
import org.rallavan.interfaces.TemplateEngine;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.RequestMethod;
import org.rallavan.server.tda.writers.BackwardsCompatibleBlockingWriter;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.utils.IRandom;

public abstract class Security implements RequestProcessor, ProvideHostInfo, RequestMethod, RequestQueryAndPostParameters, CookieAware, RelationHandler  {
	/**
	 * Holds the processor whose relation getRelation() returns. It is set in before() and
	 * checkDomainExists, and removed in after, sendResponse, clearResponse and handleException.
	 */
	protected final static ThreadLocal<Security> security = new ThreadLocal<Security>();
	protected final IRandom random;
	protected final Logger logger = LoggerFactory.getLogger("Security");
	protected final ConsumerManager consumer;
	protected final TemplateEngine te;
	protected final RallavanCore core;
	protected final ThreadAwareTxManager txmanager;
	protected final SecurityStore securityStore;
	private String methodName;
	protected String userid;
	protected UnitOfWork uow;
	protected Relation r;
	private String wantRedir;
	protected String domain;
	private ZiIdFactory factory;

	public Security(IRandom random, ConsumerManager consumer, TxManager txmanager, RallavanCore core, SecurityStore securityStore, TemplateEngine te, ZiIdFactory factory) {
		this.random = random;
		this.consumer = consumer;
		this.txmanager = (ThreadAwareTxManager) txmanager;
		this.core = core;
		this.securityStore = securityStore;
		this.te = te;
		this.factory = factory;
	}

	@Override
	public void provideHost(String name, int port) {
		logger.info("Request has come in on " + name + " and " + port);
		// Removes every "rallavan." in the host name, so "rallavan.example.org" gives
		// "example.org"; before() uses this both as the unit's host and to build the domain id.
		domain = name.replace("rallavan.", "");
	}
	
	@Override
	public void requestMethod(String methodName) {
		this.methodName = methodName;
	}

	protected boolean isGet() {
		return "GET".equals(methodName);
	}
	
	protected boolean isPost() {
		return "POST".equals(methodName);
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
	}

	@Override
	public String[] cookiesWanted() {
		return new String[] { "userid" };
	}

	@Override
	public void cookie(String name, String value) {
		if (name.equals("userid")) {
			this.userid = value;
			logger.info("cookie 'userid' has been received");
		}
	}
	
	/**
	 * Relies on provideHost, requestMethod and cookie having run first, because it reads domain,
	 * methodName and userid; any failure is rethrown wrapped in WrappedException.
	 */
	protected void before(Responder resp) {
		try {
			uow = txmanager.newUnit();
			uow.trait(UOWHost.class, new UOWHost(domain));
			// The timeout label joins the unit id, the method and the concrete class, so an
			// expired request can be traced to its handler; the limit is 5 seconds.
			resp.setTimeout(uow.id() + " " + methodName + " " + this.getClass().getName(), 5, TimeUnit.SECONDS);
			r = uow.relation(this);
			security.set(this);
			// The domain id is loaded into slot "domain", which both checkDomainExists and
			// applyUserIdCookie receive.
			String did = factory.unique("rallavan", domain, "domain").toString();
			r.get("domain", did);
			r.load(resp);
			r.logic("checkDomainExists");
			logger.info("Security Servlet handling " + methodName + " " + this.getClass().getName());
			logger.info("userid present = " + (userid != null));
			// An existing cookie is reused as-is and "needed_new" is false; without one a new
			// session token is requested and "needed_new" is true.
			if (this.userid != null) {
	        	r.load("userid", this.userid);
	        	r.load("needed_new", false);
				return;
			}
			setNewUserId();
			r.load("needed_new", true);
		} catch (Exception ex) {
			throw WrappedException.wrap(ex);
		}
	}

	/**
	 * Called by name through r.logic; a missing Domain for the requested host marks the unit with
	 * a fatal error naming that host.
	 */
	public void checkDomainExists(UnitOfWork uow, @Slot("domain") Domain domain) {
		security.set(this); // the unit's steps run on its own thread: getRelation() is called there
		if (domain == null)
			uow.fatalError(new RuntimeException("There is no domain " + this.domain));
	}

	public void setNewUserId() throws GLSException {
		// The store gets this unit and relation; applyUserIdCookie then reads its token from slot
		// "new_userid".
		securityStore.newSessionToken(uow, r);
		r.logic("applyUserIdCookie");
	}

	public void applyUserIdCookie(Responder resp, Relation r, @Slot("domain") Domain domain, @Slot("new_userid") String userid) {
		if (domain == null)
			return;
		// The cookie is id, dot, domain name: "abc" and "example.org" give "abc.example.org",
		// which parseToken later splits back at the first dot.
		String token = userid + "." + domain.domainName();
		logger.info("Created new session for domain " + domain.domainName());
		// Path "/" makes the browser send the cookie for every path on the host.
		resp.setCookie("userid", token).setPath("/");
		r.load("userid", token);
		r.load("generated_userid", token);
	}

	/**
	 * The commit and rollback handlers must be registered before enact. waitForResult blocks until
	 * the unit finishes, then the thread bindings are cleared so a reused thread does not keep
	 * this request's unit.
	 */
	protected void after(Responder resp) throws GLSException {
		r.whenCommitted("sendResponse");
		r.whenRolledBack("clearResponse");
		uow.enact();
		uow.waitForResult();
		txmanager.currentThreadUOW(null);
		security.remove();
		if (uow.hadError())
			resp.handleError(uow.getError());
	}

	protected void redirectTo(String url) {
		this.wantRedir = url;
	}

	public void sendResponse(Responder resp) throws IOException {
		if (wantRedir != null)
			resp.redirectTo(wantRedir);
		else
			resp.done();
		security.remove();
	}

	public void clearResponse(Responder resp) throws IOException {
		resp.setStatus(400);
		resp.done();
		security.remove();
	}

	/**
	 * Splits at the first dot only: "abc.example.org" gives token "abc" and domain "example.org";
	 * a token without a dot is logged and yields null.
	 */
	protected ZiId parseToken(String token) {
		int first = token.indexOf(".");
		if (first == -1) {
			logger.warn("invalid userid token sent from client: " + token + "; ignoring it");
			return null;
		}
		String domain = token.substring(first+1);
		token = token.substring(0, first);
		return factory.simple("security", domain, "token", token);
	}

	/**
	 * An IOException is rethrown untouched; anything else is logged and answered with a plain-text
	 * 500 "internal error", and the thread bindings are cleared as in after().
	 */
	protected void handleException(Responder resp, Exception ex) throws IOException {
		if(ex instanceof IOException)
			throw (IOException)ex;

		logger.error("Failure in " + this.getClass(), ex);
		resp.setStatus(500);
		resp.setContentType("text/plain");
		PrintWriter w = new PrintWriter(new BackwardsCompatibleBlockingWriter(resp));
		w.println("internal error");
		w.close();
		txmanager.currentThreadUOW(null);
		security.remove();
	}

	public void send405(Responder resp) {
		resp.setStatus(405);
	}

	/**
	 * Throws NullPointerException when no processor is bound on the calling thread.
	 */
	public static Relation getRelation() {
		return security.get().r;
	}
}
