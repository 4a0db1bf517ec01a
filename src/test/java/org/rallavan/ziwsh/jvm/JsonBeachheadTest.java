/*
 * Two FLASBroker instances are joined by a pair of Pipe responders, so that JSON one side sends
 * goes straight into the other side's beachhead. The client calls the server's Echo with a
 * DataHandler. The server calls value on that handler, passing its own IdempotentHandler. The
 * client then calls success on that IdempotentHandler, which has to reach the server again. The
 * shared heard list records both events in order.
 */
package org.rallavan.ziwsh.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.junit.jupiter.api.Test;
import org.rallavan.DataHandler;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.WSResponder;

/** What the transport tests don't reach: a handler that came with a callback, called back across to the side that sent it. */
public class JsonBeachheadTest {
	public interface Echo {
		Object echo(FLEvalContext cx, Object[] args);
	}

	static class Pipe implements WSResponder {
		Beachhead to;
		Pipe back;
		/**
		 * The JSON is handed to the far beachhead's dispatch on the same thread, with back as the
		 * responder for anything that side sends in reply.
		 */
		public void send(String json) { to.dispatch(null, json, back); }
		public void setDessication(String token) { }
		public String dessicated() { return null; }
		public URI connectionName() { return URI.create("test://pipe"); }
	}

	final List<String> heard = new ArrayList<>();

	@Test
	public void aHandlerThatCameWithACallbackIsCalledBackOnTheSideThatSentIt() {
		FLASBroker client = new FLASBroker(null, getClass().getClassLoader()), server = new FLASBroker(null, getClass().getClassLoader());
		server.register(Echo.class, (cx, args) -> {
			((DataHandler) args[0]).value(cx, "v", new IdempotentHandler() {
				public void success(EvalContext cx) { heard.add("server heard success"); }
				public void failure(EvalContext cx, Object msg) { }
				public Object name() { return null; }
			});
			return null;
		});
		// up carries what the client sends to the server, and down carries what the server sends
		// to the client; each beachhead is given as its responder the pipe leading to the other
		// side.
		Pipe up = new Pipe(), down = new Pipe();
		up.back = down;
		down.back = up;
		up.to = server.connectBeachhead("srv", down);
		down.to = client.connectBeachhead("client", up);
		client.require(Echo.class).echo(null, new Object[] { new DataHandler() {
			public Object value(FLEvalContext cx, Object... args) {
				heard.add("value " + args[0]);
				((IdempotentHandler) args[1]).success(cx);
				return null;
			}
			public void success(EvalContext cx) { }
			public void failure(EvalContext cx, Object msg) { }
			public Object name() { return null; }
		}});
		// The client's value call logs first; the success it passes on reaches the server's
		// handler second.
		assertEquals(List.of("value v", "server heard success"), heard);
	}
}
