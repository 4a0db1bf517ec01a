package org.rallavan.ziwsh.jvm;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

/**
 * One end of a conversation in JSON. A message calls a service registered with the broker,
 * {"service": interface, "method": m, "args": [...]}, or a handler sent earlier,
 * {"handler": name, "method": m, "args": [...]}. The args are the method's values followed by its
 * handler; a handler arrives as a proxy whose calls go back along the connection it came on.
 */
public class JsonBeachhead implements Beachhead {
	private static final Logger logger = LoggerFactory.getLogger("Beachhead");
	private static final JsonFactory factory = new JsonFactory();
	private final Supplier<EvalContext> creator;
	private final String name;
	private final WSResponder responder;
	private final ZiwshBroker broker;
	private final HandlerNameProvider names;
	private final ClassLoader loader;
	private final CollectingState handlers = new CollectingState();

	/** names may be null: handlers are then named by UUID. */
	public JsonBeachhead(WebSocketFinder finder, Supplier<EvalContext> creator, String name, WSResponder responder, ZiwshBroker broker, HandlerNameProvider names, ClassLoader loader) {
		this.creator = creator;
		this.name = name;
		this.responder = responder;
		this.broker = broker;
		this.names = names != null ? names : new UUIDHandlerNameProvider();
		this.loader = loader;
	}

	/** A null cx is made by the creator; handlers that arrive answer through from. */
	@Override
	public void dispatch(EvalContext cx, String text, WSResponder from) {
		logger.info(name + " received " + text);
		if (cx == null)
			cx = creator.get();
		try {
			JSONObject msg = new JSONObject(text);
			Object target = msg.has("service") ? broker.service(msg.getString("service")) : handlers.handler(msg.getString("handler"));
			if (target == null)
				throw new InvalidUsageException(name + " has nothing to receive " + text);
			JSONArray ja = msg.getJSONArray("args");
			Object[] args = new Object[ja.length()];
			for (int i = 0; i < args.length; i++)
				args[i] = unmarshal((FLEvalContext) cx, ja.get(i), from);
			call(target, msg.getString("method"), cx, args);
		} catch (Exception ex) {
			throw WrappedException.wrap(ex);
		}
	}

	/** Calls method of the service ifc on the other side. */
	public void invoke(String ifc, String method, Object[] args) {
		send(responder, "service", ifc, method, args);
	}

	private void send(WSResponder to, String kind, String target, String method, Object[] args) {
		StringWriter sw = new StringWriter();
		try (JsonGenerator gen = factory.createGenerator(sw)) {
			gen.writeStartObject();
			gen.writeStringField(kind, target);
			gen.writeStringField("method", method);
			gen.writeArrayFieldStart("args");
			ObjectMarshaller om = new ObjectMarshaller(new JsonFieldsMarshaller(gen, names, handlers), true);
			for (Object o : args)
				om.marshal(null, o);
			gen.writeEndArray();
			gen.writeEndObject();
		} catch (IOException ex) {
			throw WrappedException.wrap(ex);
		}
		logger.info(name + " sending " + sw);
		to.send(sw.toString());
	}

	private Object unmarshal(FLEvalContext cx, Object o, WSResponder from) throws Exception {
		if (o == JSONObject.NULL)
			return null;
		if (o instanceof JSONArray) {
			JSONArray ja = (JSONArray) o;
			List<Object> ret = new ArrayList<>();
			for (int i = 0; i < ja.length(); i++)
				ret.add(unmarshal(cx, ja.get(i), from));
			return ret;
		}
		if (!(o instanceof JSONObject))
			return o;
		JSONObject jo = (JSONObject) o;
		if (jo.has("_handler")) {
			String hn = jo.getString("_handler");
			JSONArray ja = jo.getJSONArray("_ifc");
			Class<?>[] ifcs = new Class<?>[ja.length()];
			for (int i = 0; i < ifcs.length; i++)
				ifcs[i] = Class.forName(ja.getString(i), false, loader);
			return proxy(loader, ifcs, hn, (m, args) -> send(from, "handler", hn, m, args));
		}
		Map<String, Object> fields = new TreeMap<>();
		for (Iterator<?> it = jo.keys(); it.hasNext();) {
			String k = (String) it.next();
			fields.put(k, unmarshal(cx, jo.get(k), from));
		}
		Object clz = fields.remove("_cls");
		if (clz == null)
			return fields;
		Class<?> c = Class.forName((String) clz, false, loader);
		FieldsContainerWrapper ret = (FieldsContainerWrapper) (c == JVMFieldsContainerWrapper.class ? new JVMFieldsContainerWrapper(cx, (String) fields.get("_type")) : c.getConstructor(FLEvalContext.class).newInstance(cx));
		fields.forEach(ret::set);
		return ret;
	}

	/** Calls method on target with cx and args: as one array where its second parameter is Object[], else one by one. */
	public static void call(Object target, String method, EvalContext cx, Object[] args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (!m.getName().equals(method))
				continue;
			m.setAccessible(true);
			Class<?>[] ps = m.getParameterTypes();
			if (ps.length == 2 && ps[1] == Object[].class)
				m.invoke(target, cx, args);
			else {
				Object[] all = new Object[args.length + 1];
				all[0] = cx;
				System.arraycopy(args, 0, all, 1, args.length);
				m.invoke(target, all);
			}
			return;
		}
		throw new InvalidUsageException(target.getClass() + " has no method " + method);
	}

	/**
	 * A proxy for the interfaces ifcs that passes each call (less its context, the values spread
	 * out) to call; name() and the Object methods are answered here.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T proxy(ClassLoader loader, Class<?>[] ifcs, String desc, BiConsumer<String, Object[]> call) {
		return (T) Proxy.newProxyInstance(loader, ifcs, (p, m, a) -> {
			int n = a == null ? 0 : a.length;
			switch (m.getName() + "/" + n) {
			case "toString/0":
			case "name/0":
				return desc;
			case "hashCode/0":
				return System.identityHashCode(p);
			case "equals/1":
				return p == a[0];
			}
			if (n == 2 && a[1] instanceof Object[])
				call.accept(m.getName(), (Object[]) a[1]);
			else
				call.accept(m.getName(), n == 0 ? new Object[0] : Arrays.copyOfRange(a, 1, n));
			return null;
		});
	}
}
