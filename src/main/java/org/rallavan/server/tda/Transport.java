package org.rallavan.server.tda;

/** One websocket connection, to which receivers of its events are added. */
public interface Transport {
	void addReceiver(WSReceiver r);
}
