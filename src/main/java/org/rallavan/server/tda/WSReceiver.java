package org.rallavan.server.tda;

import org.rallavan.ziwsh.intf.WSResponder;

/** Receives the events of a websocket connection. */
public interface WSReceiver {
	void open(WSResponder responder);

	void onText(WSResponder responder, String text);

	void error();

	void close(Object responder);
}
