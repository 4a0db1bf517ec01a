package org.rallavan.ziwsh.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.junit.jupiter.api.Test;
import org.rallavan.DataHandler;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.WSResponder;

public class JsonBeachheadTest {
	public interface Echo {
		Object echo(FLEvalContext cx, Object[] args);
	}

	public static class Rec implements FieldsContainerWrapper {
		private final Map<String, Object> fields = new TreeMap<>();

		public Rec(FLEvalContext cx) {
		}

		public Object get(String key) { return fields.get(key); }
		public void set(String key, Object value) { fields.put(key, value); }
		public String id() { return (String) fields.get("_id"); }
		public void allPlus(BiConsumer<String, Object> each) { fields.forEach(each); }
		public void clear(String key) { fields.remove(key); }
	}

	static class Pipe implements WSResponder {
		Beachhead to;
		Pipe back;
		public void send(String json) { to.dispatch(null, json, back); }
		public void setDessication(String token) { }
		public String dessicated() { return null; }
		public URI connectionName() { return URI.create("test://pipe"); }
	}

	final List<String> heard = new ArrayList<>();

	@Test
	public void aCallCarriesDataAndHandlersAcrossAndItsCallbacksComeBack() {
		FLASBroker client = new FLASBroker(null, getClass().getClassLoader()), server = new FLASBroker(null, getClass().getClassLoader());
		server.register(Echo.class, (cx, args) -> {
			Rec r = (Rec) args[0];
			r.set("seen", Arrays.asList(r.get("n"), true));
			DataHandler dh = (DataHandler) args[1];
			dh.value(cx, r, new LoggingIdempotentHandler());
			dh.failure(cx, "oops");
			return null;
		});
		Pipe up = new Pipe(), down = new Pipe();
		up.back = down;
		down.back = up;
		up.to = server.connectBeachhead("srv", down);
		down.to = client.connectBeachhead("client", up);
		Rec r = new Rec(null);
		r.set("_id", "data://h/entity/1");
		r.set("n", 42);
		client.require(Echo.class).echo(null, new Object[] { r, new DataHandler() {
			public Object value(FLEvalContext cx, Object... args) {
				Rec back = (Rec) args[0];
				heard.add("value " + back.id() + " " + back.get("seen") + " " + args[1].toString().length());
				((IdempotentHandler) args[1]).success(cx);
				return null;
			}
			public void success(EvalContext cx) { heard.add("success"); }
			public void failure(EvalContext cx, Object msg) { heard.add("failure " + msg); }
			public Object name() { return null; }
		}});
		assertEquals(Arrays.asList("value data://h/entity/1 [42, true] 36", "failure oops"), heard);
	}
}
