package org.rallavan.ziwsh.intf;

import java.net.URI;

/**
 * The way back along one websocket connection.
 */
public interface WSResponder {
	void setDessication(String token);
	String dessicated();
	void send(String json);
	URI connectionName();
}
