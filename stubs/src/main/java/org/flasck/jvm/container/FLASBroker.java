// Stands in for the FLAS runtime's broker: registered services, required services and a beachhead over a transport.
package org.flasck.jvm.container;

import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.flasck.jvm.fl.ClientContext;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.jvm.JsonBeachhead;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;

public class FLASBroker implements ZiwshBroker {
	private static final Logger logger = LoggerFactory.getLogger("FLASBroker");
	private final FLEnvironment env;
	private final ClassLoader loader;
	private final Map<String, Object> services = new ConcurrentHashMap<>();
	private JsonBeachhead beachhead;
	private WebSocket socket;
	private final CompletableFuture<Boolean> accepted = new CompletableFuture<>();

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

	/**
	 * Opens a websocket to uri and connects the beachhead to it, then pings: the server answers
	 * the ping once it has accepted the connection, or closes it if it refuses.
	 */
	public void connectBeachhead(URI uri, SSLEngineConfigurator tls) throws Exception {
		StringBuilder text = new StringBuilder();
		WSResponder responder = new WSResponder() {
			public void setDessication(String token) {
			}

			public String dessicated() {
				return null;
			}

			public synchronized void send(String json) {
				socket.sendText(json, true).join();
			}

			public URI connectionName() {
				return uri;
			}
		};
		WebSocket.Listener listener = new WebSocket.Listener() {
			public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
				text.append(data);
				if (last) {
					try {
						beachhead.dispatch(null, text.toString(), responder);
					} catch (RuntimeException ex) {
						logger.error("cannot handle " + text, ex);
					}
					text.setLength(0);
				}
				ws.request(1);
				return null;
			}

			public CompletionStage<?> onPong(WebSocket ws, ByteBuffer message) {
				accepted.complete(true);
				ws.request(1);
				return null;
			}

			public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
				accepted.complete(false);
				return null;
			}

			public void onError(WebSocket ws, Throwable error) {
				accepted.complete(false);
			}
		};
		try {
			socket = HttpClient.newBuilder().sslContext(tls.getSslContext()).build().newWebSocketBuilder().buildAsync(uri, listener).get(10, TimeUnit.SECONDS);
		} catch (ExecutionException ex) {
			if (ex.getCause() instanceof ConnectException)
				throw (ConnectException) new ConnectException("cannot connect to " + uri.getAuthority()).initCause(ex.getCause());
			throw WrappedException.unwrapAny(ex);
		}
		connectBeachhead(uri.toString(), responder);
		socket.sendPing(ByteBuffer.allocate(0));
	}

	public boolean successfullyConnected() {
		try {
			return accepted.get(10, TimeUnit.SECONDS);
		} catch (Exception ex) {
			return false;
		}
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
		if (socket != null)
			socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
		beachhead = null;
	}
}
