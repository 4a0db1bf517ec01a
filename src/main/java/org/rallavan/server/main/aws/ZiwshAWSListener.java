/*
 * Handles WebSocket events for connections held in the AWS API Gateway, running each open and each
 * incoming message in a new unit of work from the transaction manager, tagged with the host.
 * Request parameters set the token and secret fields through stringValue, and open then hands them
 * to the delegate. remember stores a connection record and writes the connection URI onto the
 * security token. Later, find turns that URI back into an entry that dispatches text through a
 * fresh AWSResponder. onText loads the responder, message and stored connection record into a
 * relation whose "handleText" logic passes the text to the delegate.
 */
package org.rallavan.server.main.aws;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.UOWHost;
import org.rallavan.openid.JVMSecurityToken;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EntryId;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.intf.ZiwshListenerDelegate;
import org.rallavan.ziwsh.jvm.JsonBeachhead;
import org.zinutils.exceptions.NotImplementedException;

public class ZiwshAWSListener implements WSProcessor, ProvideHostInfo, RequestPathParameters, RequestQueryAndPostParameters, WebSocketFinder, RelationHandler {
	/**
	 * Only dispatch is usable; beachhead and responder throw NotImplementedException.
	 */
	public class AWSConnectionEntry implements Entry {
		private final String connectionId;

		public AWSConnectionEntry(String connectionId) {
			this.connectionId = connectionId;
		}

		@Override
		public Beachhead beachhead() {
			throw new NotImplementedException();
		}

		@Override
		public WSResponder responder() {
			throw new NotImplementedException();
		}

		@Override
		public void dispatch(EvalContext cx, String text) {
			// Expects the wsconn URI form from AWSResponder.connectionName; a string without the
			// four-part path makes the AWSResponder constructor throw.
			WSResponder responder = new AWSResponder(URI.create(connectionId));
			// A new beachhead named "srv" is built for each dispatch, using the broker's creator
			// and this class's loader.
			Beachhead srvBeach = new JsonBeachhead(ZiwshAWSListener.this, zb.creator(), "srv", responder, zb, null, loader);
			srvBeach.dispatch(cx, text, responder);
		}
		
	}

	private static final Logger logger = LoggerFactory.getLogger("ZiwshAWSListener");

	private final ZiwshListenerDelegate delegate;
	/**
	 * token and secret are filled by stringValue from request parameters and read by open and
	 * remember.
	 */
	private String token;
	private String secret;
	private final TxManager txmanager;
	private final ZiwshBroker zb;
	private final ClassLoader loader = ZiwshAWSListener.class.getClassLoader();
	
	/**
	 * Set by provideHost and null until then; every unit of work gets it as its UOWHost trait.
	 */
	private String host;

	public ZiwshAWSListener(@Param("txmanager") TxManager txmanager, @Param("delegate") ZiwshListenerDelegate delegate, @Param("broker") ZiwshBroker zb) {
		this.txmanager = txmanager;
		this.delegate = delegate;
		this.zb = zb;
		logger.info("Created a new ZiWSH AWS Listener");
	}

	@Override
	public void provideHost(String name, int port) {
		logger.info("ZAWSL has host " + name + " and " + port);
		this.host = name;
	}

	// Creating a new entry
	@Override
	public void remember(EvalContext cx, EntryId tok, String secret, WSResponder responder) {
		JVMSecurityToken st = (JVMSecurityToken) tok;
		// Storing the connection URI on the token is what lets find(EntryId) later rebuild an
		// entry for this connection.
		st.set("connectionId", responder.connectionName().toString());
		GLUnitOfWork uow = (GLUnitOfWork) cx;
		AWSWSConn conn = new AWSWSConn(uow, responder.connectionName());
		// Both stored values come from the fields set by stringValue.
		conn.set("token", token);
		conn.set("secret", this.secret);
		// A null handler is passed here, and the new connection record is created in the same
		// relation that updates the token.
		Relation r = uow.relation(null);
		r.create(conn.id(), conn);
		r.update(st.id(), st);
		uow.makeReady(r);
	}

	// Accessing an existing entry
	@Override
	public WebSocketFinder.Entry find(EntryId tok) {
		JVMSecurityToken st = (JVMSecurityToken) tok;
		logger.info("Have security token with connectionId = " + st.get("connectionId"));
		// The stored value is the string form of the connection URI, cast back from Object.
		return new AWSConnectionEntry((String) st.get("connectionId"));
	}

	@Override
	public WebSocketFinder.Entry find(String tok) {
		return new AWSConnectionEntry(tok);
	}

	@Override
	public void hasSegment(String segment) {
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		// the secret's value is kept out of the log
		logger.info("ZAWSL setting " + name + ("secret".equals(name) ? "" : " to " + value));
		// Any other parameter name is ignored.
		if ("token".equals(name))
			token = value;
		else if ("secret".equals(name))
			secret = value;
	}

	@Override
	public void doubleValue(String name, double value, ParameterSource source) {
	}

	@Override
	public void integerValue(String name, int value, ParameterSource source) {
	}

	@Override
	public void open(WSResponder responder) {
		logger.info("Received open request with " + responder + " and " + token);
		// Each open gets its own unit of work, and the call blocks in waitForResult until the unit
		// has finished.
		GLUnitOfWork uow = (GLUnitOfWork) txmanager.newUnit();
		uow.trait(UOWHost.class, new UOWHost(host));
		delegate.open(this, uow, host, token, secret, responder);
		uow.enact();
		uow.waitForResult();
	}

	@Override
	public void onText(WSResponder responder, String text) {
		logger.info("AWS received WS.onText:" + text);
		try {
			GLUnitOfWork uow = (GLUnitOfWork) txmanager.newUnit();
			uow.trait(UOWHost.class, new UOWHost(host));
			AWSWSConn conn = new AWSWSConn(uow, responder.connectionName());
			// The relation is bound to this listener, and the slot names loaded below match the
			// @Slot names on handleText, which logic("handleText") selects by name.
			Relation r = uow.relation(this);
			r.load("responder", responder);
			r.load("message", text);
			r.get("conn", conn.id());
			r.logic("handleText");
			uow.enact();
			uow.waitForResult();
		} catch (GLSException ex) {
			logger.error("Error processing GLS", ex);
		}
	}

	public void handleText(UnitOfWork uow, Relation r, @Slot("responder") WSResponder responder, @Slot("conn") AWSWSConn conn, @Slot("message") String text) {
		// A connection with no record stored by remember arrives here null or uninitialized; its
		// message is logged and dropped.
		if (conn == null || !conn.isInitialized()) {
			logger.error("Did not find an initialized connection record for " + responder.connectionName());
			return;
		}
		try {
			logger.info("Received text " + text + " from " + conn.id() + " for token " + conn.getToken());
			// Exceptions from the delegate are logged and not rethrown.
			delegate.handle(this, uow, host, conn.getToken(), responder, text);
		} catch (Exception ex) {
			logger.error("Error handling text", ex);
		}
	}

	public void addConnectionIdToToken(Relation r, @Slot("security") JVMSecurityToken token, @Slot("responder") WSResponder responder, @Slot("conn") AWSWSConn conn) {
		try {
			// Writes the same connection URI string that remember stores, taken from the
			// "security" slot.
			token.set("connectionId", responder.connectionName().toString());
			r.update(token.id(), token);
		} catch (Exception ex) {
			logger.error("Error handling text", ex);
		}
	}

	public void error() {
	}

	@Override
	public void close(WSResponder responder) {
		logger.info("close(" + responder + ")");
		try {
			// Throwing and catching at once puts the current call stack into the log entry;
			// nothing is closed or released here.
			throw new RuntimeException("close called");
		} catch (Exception ex) {
			logger.info("closed called in ZiwshAWSListener", ex);
		}
	}
}
