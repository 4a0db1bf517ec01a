package org.rallavan.server;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.rallavan.ziwsh.intf.WSResponder;

/** What the servers of a configuration share: their open websocket connections, by connection name. */
public class CentralServerStore {
	private final Map<URI, WSResponder> connections = new ConcurrentHashMap<>();

	public void opened(WSResponder responder) {
		connections.put(responder.connectionName(), responder);
	}

	public void closed(WSResponder responder) {
		connections.remove(responder.connectionName());
	}

	public WSResponder connection(URI name) {
		return connections.get(name);
	}
}
