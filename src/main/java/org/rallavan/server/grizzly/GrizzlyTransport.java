/*
 * Wraps one Grizzly websocket with the HTTP request that opened it and the URI that names it.
 * Outgoing JSON is written straight to the socket, and a token can be stored on the connection and
 * read back later.
 */
package org.rallavan.server.grizzly;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.glassfish.grizzly.http.HttpRequestPacket;
import org.glassfish.grizzly.websockets.WebSocket;
import org.rallavan.server.tda.Transport;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.ziwsh.intf.WSResponder;

/** One websocket connection: it hands its events to its receivers, and they answer through it. */
public class GrizzlyTransport implements Transport, WSResponder {
	final WebSocket socket;
	final HttpRequestPacket request;
	final URI name;
	/**
	 * A copy-on-write list, so a receiver can be added while another thread is iterating the list,
	 * and that iteration goes on over the old snapshot.
	 */
	final List<WSReceiver> receivers = new CopyOnWriteArrayList<>();
	/**
	 * Stays null until setDessication is called.
	 */
	private String dessicated;

	public GrizzlyTransport(WebSocket socket, HttpRequestPacket request, URI name) {
		this.socket = socket;
		this.request = request;
		this.name = name;
	}

	@Override
	public void addReceiver(WSReceiver r) {
		receivers.add(r);
	}

	@Override
	public void setDessication(String token) {
		dessicated = token;
	}

	@Override
	public String dessicated() {
		return dessicated;
	}

	@Override
	public void send(String json) {
		socket.send(json);
	}

	@Override
	public URI connectionName() {
		return name;
	}

	@Override
	public String toString() {
		// Prints the same URI as connectionName, so log lines show the connection.
		return name.toString();
	}
}
