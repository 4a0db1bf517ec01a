package org.rallavan.storage.memory;

import java.net.URI;

import org.flasck.flas.testrunner.JSJavaBridge;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.WSResponder;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.sync.LockingCounter;

/**
 * The connection of one test user to an in-memory Rallavan, in place of a websocket: text sent to
 * toRallavan goes to the instance as a message of the user's token, and text the instance sends
 * to responder goes to the client's beachhead.
 */
public class BidirectionalTransport {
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
			return URI.create("test://" + token);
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
			if (beachhead == null)
				throw new InvalidUsageException("no client beachhead on " + token + (bridge != null ? " (bridged to JS)" : "") + " for " + json);
			counter.lock("client " + token + " " + json);
			try {
				beachhead.dispatch(null, json, toRallavan);
			} finally {
				counter.release("client " + token + " " + json);
			}
		}
	}

	private final RallavanTestInstance inst;
	private final LockingCounter counter;
	private final String token;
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
