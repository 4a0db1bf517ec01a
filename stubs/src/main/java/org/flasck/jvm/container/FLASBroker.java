// Stands in for the FLAS runtime's broker: registered services, required services and a beachhead over a transport.
package org.flasck.jvm.container;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.flasck.jvm.fl.ClientContext;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.jvm.JsonBeachhead;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.NotImplementedException;

public class FLASBroker implements ZiwshBroker {
	private final FLEnvironment env;
	private final ClassLoader loader;
	private final Map<String, Object> services = new ConcurrentHashMap<>();
	private JsonBeachhead beachhead;

	public FLASBroker(FLEnvironment env) {
		this(env, null);
	}

	public FLASBroker(FLEnvironment env, ClassLoader loader) {
		this.env = env;
		this.loader = loader;
	}

	/** The environment may be given its loader after the broker is made. */
	public ClassLoader getLoader() {
		return loader != null ? loader : env.getLoader();
	}

	@Override
	public <T> void register(Class<T> clz, T impl) {
		services.put(clz.getName(), impl);
	}

	@Override
	public Object service(String ifc) {
		return services.get(ifc);
	}

	@Override
	public Supplier<EvalContext> creator() {
		return () -> new ClientContext(this);
	}

	@Override
	public boolean hasBeachhead() {
		return beachhead != null;
	}

	@Override
	public Beachhead connectBeachhead(String name, WSResponder transport) {
		beachhead = new JsonBeachhead(null, creator(), name, transport, this, null, getLoader());
		return beachhead;
	}

	public void connectBeachhead(URI uri, SSLEngineConfigurator tls) {
		throw new NotImplementedException("websocket connection to " + uri);
	}

	public boolean successfullyConnected() {
		return beachhead != null;
	}

	/** The service clz on the other side of the beachhead connected when it is called. */
	public <T> T require(Class<T> clz) {
		return JsonBeachhead.proxy(clz.getClassLoader(), new Class<?>[] { clz }, clz.getName(), (m, args) -> {
			if (beachhead == null)
				throw new InvalidUsageException("no beachhead to call " + clz.getName() + "." + m);
			beachhead.invoke(clz.getName(), m, args);
		});
	}

	public void close() {
		beachhead = null;
	}
}
