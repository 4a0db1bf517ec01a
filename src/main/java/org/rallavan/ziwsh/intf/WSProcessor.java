package org.rallavan.ziwsh.intf;

/**
 * Receives the events of websocket connections.
 */
public interface WSProcessor {
	void open(WSResponder responder);
	void onText(WSResponder responder, String text);
	void close(WSResponder responder);
}
