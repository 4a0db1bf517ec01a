package org.rallavan.storage.memory;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.flasck.flas.testrunner.JSJavaBridge;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.WSResponder;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.sync.LockingCounter;

/**
 * The connection of one test user to an in-memory Rallavan, in place of a websocket: text sent to
 * toRallavan goes to the instance as a message of the user's token, and text the instance sends
 * to responder goes to the client's beachhead, or through the bridge to a JS client.
 */
public class BidirectionalTransport {
	private static final AtomicInteger connections = new AtomicInteger();
	/**
	 * Both ends keep what they are given as dessicated state, as a websocket's ends do.
	 */
	private abstract class End implements WSResponder {
		private String dessicated;

		@Override
		public void setDessication(String token) {
			dessicated = token;
		}

		@Override
		public String dessicated() {
			return dessicated;
		}

		@Override
		public URI connectionName() {
			return URI.create("test://" + token + "/" + number);
		}
	}

	public class ClientResponder extends End {
		private Beachhead beachhead;
		private JSJavaBridge bridge;

		public void bridge(JSJavaBridge bridge) {
			this.bridge = bridge;
		}

		public void beachhead(Beachhead bh) {
			this.beachhead = bh;
		}

		/** Delivered in the sender's thread, the counter held until the client has handled it. */
		@Override
		public void send(String json) {
			if (beachhead == null && bridge == null)
				throw new InvalidUsageException("no client beachhead on " + token + " for " + json);
			counter.lock("client " + token + " " + json);
			try {
				if (bridge != null)
					bridge.deliver(json);
				else
					beachhead.dispatch(null, json, toRallavan);
			} finally {
				counter.release("client " + token + " " + json);
			}
		}
	}

	private final RallavanTestInstance inst;
	private final LockingCounter counter;
	private final String token;
	private final int number = connections.incrementAndGet();
	public final WSResponder toRallavan;
	public final ClientResponder responder;

	public BidirectionalTransport(RallavanTestInstance inst, LockingCounter counter, String token) {
		this.inst = inst;
		this.counter = counter;
		this.token = token;
		this.responder = new ClientResponder();
		this.toRallavan = new End() {
			@Override
			public void send(String json) {
				inst.message(responder, token, json);
			}
		};
	}
}
