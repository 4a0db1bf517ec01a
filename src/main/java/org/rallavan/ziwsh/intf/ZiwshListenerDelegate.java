package org.rallavan.ziwsh.intf;

import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * What a websocket listener does when a connection opens and when text arrives on it.
 */
public interface ZiwshListenerDelegate {
	void open(WebSocketFinder wsf, UnitOfWork uow, String host, String token, String secret, WSResponder responder);
	void handle(WebSocketFinder wsf, UnitOfWork uow, String host, String token, WSResponder responder, String text);
}
