/*
 * Runs websocket opens and texts as unit-of-work relations that load the stored security token
 * named by the connection's token. Both open and handle go through plan, which builds the token's
 * id, loads it and the finder into a relation, and names the step to run. Each then loads the
 * other slots that step needs. checkToken, the open step, compares the given secret with the
 * stored one and only then has the finder remember the connection. dispatchText, the text step,
 * sets the unit's user from the token's identity and passes the text to the remembered connection.
 */
package org.rallavan.rallavan.ziwsh;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.ZiIdURI;
import org.rallavan.intf.RallavanUOW;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.openid.JVMSecurityToken;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshListenerDelegate;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;

/**
 * Joins websocket connections to the broker. open checks the token and secret against the stored
 * security token and has the finder remember the connection; handle finds the connection the text
 * came on and gives it the text, with the token's identity as the unit's user.
 */
public class BrokerDelegate implements ZiwshListenerDelegate, RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("BrokerDelegate");
	/**
	 * Builds the ids of security tokens in plan.
	 */
	private final ZiIdFactory factory;

	public BrokerDelegate(ZiIdFactory factory) {
		this.factory = factory;
	}

	@Override
	public void open(WebSocketFinder wsf, UnitOfWork uow, String host, String token, String secret, WSResponder responder) {
		// The slot names loaded here and in plan match the @Slot parameters of checkToken.
		Relation r = plan(uow, wsf, host, token, "checkToken");
		r.load("secret", secret);
		r.load("responder", responder);
	}

	@Override
	public void handle(WebSocketFinder wsf, UnitOfWork uow, String host, String token, WSResponder responder, String text) {
		// The step named here is dispatchText, whose message and responder slots are loaded below.
		Relation r = plan(uow, wsf, host, token, "dispatchText");
		r.load("message", text);
		r.load("responder", responder);
		((GLUnitOfWork) uow).makeReady(r);
	}

	/** A token "tok.domain" names the security token "tok" of that domain; one without a dot is of host. */
	private Relation plan(UnitOfWork uow, WebSocketFinder wsf, String host, String token, String step) {
		// Only the first dot splits: "abc.example.org" gives token "abc" of domain "example.org",
		// while "abc" alone gives token "abc" of host.
		int dot = token.indexOf('.');
		ZiId id = dot == -1 ? factory.simple("security", host, "token", token) : factory.simple("security", token.substring(dot + 1), "token", token.substring(0, dot));
		Relation r = uow.relation(this);
		r.load("wsf", wsf);
		// Loads the stored security token by its id string into the "security" slot; checkToken
		// and dispatchText get null there when none is stored.
		r.get("security", id.toString());
		try {
			r.logic(step);
		} catch (GLSException ex) {
			throw WrappedException.wrap(ex);
		}
		return r;
	}

	public void checkToken(UnitOfWork uow, @Slot("security") JVMSecurityToken st, @Slot("wsf") WebSocketFinder wsf, @Slot("secret") String secret, @Slot("responder") WSResponder responder) {
		// A missing token and a wrong secret are refused alike, and the connection is not
		// remembered.
		if (st == null || !secret.equals(st.get("secret"))) {
			logger.error("refused connection " + responder.connectionName());
			uow.fatalError(new InvalidUsageException("invalid token or secret"));
			return;
		}
		wsf.remember(uow, st, secret, responder);
	}

	public void dispatchText(UnitOfWork uow, @Slot("security") JVMSecurityToken st, @Slot("wsf") WebSocketFinder wsf, @Slot("message") String text, @Slot("responder") WSResponder responder) {
		if (st == null) {
			uow.fatalError(new InvalidUsageException("there is no connection for this token"));
			return;
		}
		ZiId user = ZiIdURI.fromString((String) st.get("identity"));
		// Registered on the unit so that code run within it sees the token's identity as the user.
		uow.trait(RallavanUOW.class, new RallavanUOW() {
			@Override
			public ZiId userIdentity() {
				return user;
			}
		});
		// Looks up the connection that open remembered, by the responder's connection name.
		wsf.find(responder.connectionName().toString()).dispatch(uow, text);
	}
}
