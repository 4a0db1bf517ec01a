/*
 * Runs websocket events through units of work. On open, the delegate gets the token and secret and
 * the call waits for the result, throwing to refuse the connection if the unit failed. Each text
 * message is loaded into a relation whose handleText logic passes it to the delegate, while close
 * only logs. The host, token and secret come in through provideHost and stringValue and must be
 * set before open or onText, because domain() reads them on every call.
 */
package org.rallavan.server.grizzly;

import org.rallavan.common.UOWHost;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshListenerDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.InvalidUsageException;

/**
 * The websocket API on a path with {token} and {secret}: a connection opens with the security token and secret it names, and
 * each message goes to the delegate in a unit of work of the token's domain (the part after its first dot, else the host).
 */
public class ZiwshGrizzlyListener implements WSProcessor, RequestPathParameters, ProvideHostInfo, RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("ZiwshGrizzlyListener");
	private final TxManager txmanager;
	private final ZiwshListenerDelegate delegate;
	private final WebSocketFinder finder;
	private String host, token, secret;

	public ZiwshGrizzlyListener(@Param("txmanager") TxManager txmanager, @Param("delegate") ZiwshListenerDelegate delegate, @Param("finder") WebSocketFinder finder) {
		this.txmanager = txmanager;
		this.delegate = delegate;
		this.finder = finder;
	}

	@Override
	public void provideHost(String name, int port) {
		this.host = name;
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		// Path parameters with any other name are ignored.
		if ("token".equals(name))
			token = value;
		else if ("secret".equals(name))
			secret = value;
	}

	private String domain() {
		// Token "abc.example.com" gives "example.com". Token "abc" has no dot, so the host is
		// used.
		return token.indexOf('.') == -1 ? host : token.substring(token.indexOf('.') + 1);
	}

	private UnitOfWork newUnit() {
		UnitOfWork uow = txmanager.newUnit();
		// Each unit carries the domain as its UOWHost trait.
		uow.trait(UOWHost.class, new UOWHost(domain()));
		return uow;
	}

	@Override
	public void open(WSResponder responder) {
		UnitOfWork uow = newUnit();
		delegate.open(finder, uow, domain(), token, secret, responder);
		// enact starts the work the delegate queued, and waitForResult blocks until it is done, so
		// any error is known before the method returns.
		uow.enact();
		uow.waitForResult();
		if (uow.hadError())
			throw new InvalidUsageException("refused " + responder.connectionName() + ": " + uow.getError().getMessage());
	}

	@Override
	public void onText(WSResponder responder, String text) {
		try {
			UnitOfWork uow = newUnit();
			Relation r = uow.relation(this);
			// The names given to load must match the @Slot names on handleText for the logic step
			// to receive them.
			r.load("responder", responder);
			r.load("message", text);
			r.<Void>logic("handleText");
			uow.enact();
			uow.waitForResult();
		} catch (GLSException ex) {
			logger.error("Error processing GLS", ex);
		}
	}

	public void handleText(UnitOfWork uow, @Slot("responder") WSResponder responder, @Slot("message") String text) {
		try {
			delegate.handle(finder, uow, domain(), token, responder, text);
		} catch (Exception ex) {
			logger.error("Error handling text", ex);
		}
	}

	@Override
	public void close(WSResponder responder) {
		logger.info("closed " + responder.connectionName());
	}
}
