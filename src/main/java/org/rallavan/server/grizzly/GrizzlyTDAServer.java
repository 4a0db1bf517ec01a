/*
 * Runs one Grizzly listener for HTTP and websockets on a port, with TLS when an SSL configuration
 * is given. The mapping trees must be set before start. For each request, Handler asks the HTTP
 * tree for a new processor and feeds it, through optional interfaces, the host, headers, method,
 * URLs, parameters and cookies. It then runs the processor, hands it the body, and leaves its
 * GrizzlyResponder suspended until it is done. WSApplication does the same for each websocket
 * upgrade, wraps a processor that is not itself a receiver in ProcessorReceiver, and passes each
 * open, text, close and error to the receivers held by the connection's transport.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.HttpRequestPacket;
import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.glassfish.grizzly.websockets.DataFrame;
import org.glassfish.grizzly.websockets.ProtocolHandler;
import org.glassfish.grizzly.websockets.SimpleWebSocket;
import org.glassfish.grizzly.websockets.WebSocket;
import org.glassfish.grizzly.websockets.WebSocketAddOn;
import org.glassfish.grizzly.websockets.WebSocketApplication;
import org.glassfish.grizzly.websockets.WebSocketEngine;
import org.glassfish.grizzly.websockets.WebSocketListener;
import org.rallavan.server.CentralServerStore;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.RequestMethod;
import org.rallavan.server.tda.Transport;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.servlet.tda.BodyChunkHandler;
import org.rallavan.servlet.tda.BodyFlowControl;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.NeedBaseURI;
import org.rallavan.servlet.tda.NeedFullURLWithQuery;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.ProvideHeaders;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.rallavan.ziwsh.intf.WSResponder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** One port of HTTPS (or HTTP with no TLS) and websockets, giving each request a new processor of its mapped path. */
public class GrizzlyTDAServer {
	private static final Logger logger = LoggerFactory.getLogger("GrizzlyTDAServer");
	/**
	 * Static, so websocket connections are numbered across every server in the process.
	 */
	private static final AtomicInteger connections = new AtomicInteger();
	private final SSLEngineConfigurator ssl;
	private final int port;
	private final RallavanStreams streamer;
	private final String name;
	/**
	 * Set by httpMappingTree; while it is null, every request gets a 404.
	 */
	private PathTree<RequestProcessor> http;
	/**
	 * Set by wsMappingTree; while it is null, no websocket application is registered at start.
	 */
	private WSApplication wsapp;
	private HttpServer server;

	public GrizzlyTDAServer(SSLEngineConfigurator ssl, int port, RallavanStreams streamer, String name) {
		this.ssl = ssl;
		this.port = port;
		this.streamer = streamer;
		this.name = name;
	}

	public void httpMappingTree(PathTree<RequestProcessor> tree) {
		this.http = tree;
	}

	public void wsMappingTree(CentralServerStore central, PathTree<WSProcessor> tree, BiConsumer<Transport, WSReceiver> onReceiver) {
		this.wsapp = new WSApplication(tree, onReceiver);
	}

	public void start() throws IOException {
		server = new HttpServer();
		NetworkListener listener = new NetworkListener(name, NetworkListener.DEFAULT_NETWORK_HOST, port);
		// With no SSL configuration, the port serves plain HTTP.
		if (ssl != null) {
			listener.setSecure(true);
			listener.setSSLEngineConfig(ssl);
		}
		listener.registerAddOn(new WebSocketAddOn());
		server.addListener(listener);
		// One handler at the root sees every path and matches it against the tree itself.
		server.getServerConfiguration().addHttpHandler(new Handler(), "/");
		// wsMappingTree must have been called before start, since registration happens only here.
		if (wsapp != null)
			WebSocketEngine.getEngine().register(wsapp);
		server.start();
		logger.info(name + " listening on port " + port);
	}

	public void stop() {
		if (wsapp != null)
			WebSocketEngine.getEngine().unregister(wsapp);
		// server is cleared so that a second stop does nothing more.
		if (server != null)
			server.shutdownNow();
		server = null;
	}

	/**
	 * Shared by HTTP and websocket handling, which read host and headers from different request
	 * types.
	 */
	private static void offer(Object p, String host, int port, Iterable<String> headers, java.util.function.Function<String, Iterable<String>> values) {
		if (p instanceof ProvideHostInfo)
			((ProvideHostInfo) p).provideHost(host, port);
		if (p instanceof ProvideHeaders)
			for (String h : headers)
				for (String v : values.apply(h))
					((ProvideHeaders) p).header(h, v);
	}

	private class Handler extends HttpHandler {
		@Override
		public void service(Request req, Response resp) throws Exception {
			// Labels this thread's output with the server's name.
			streamer.bindLabelToThread(name);
			String path = req.getDecodedRequestURI();
			logger.info("HTTP " + req.getMethod() + " " + path);
			// Each request gets a new processor; a path the tree does not map, or no tree at all,
			// gives a 404.
			RequestProcessor p = http == null ? null : (RequestProcessor) http.makeHandler(null, path);
			if (p == null) {
				resp.sendError(404);
				return;
			}
			GrizzlyResponder responder = new GrizzlyResponder(resp);
			try {
				offer(p, req.getServerName(), req.getServerPort(), req.getHeaderNames(), req::getHeaders);
				if (p instanceof RequestMethod)
					((RequestMethod) p).requestMethod(req.getMethod().getMethodString());
				String base = req.getScheme() + "://" + req.getHeader("Host");
				// The full URL uses the raw request URI and adds "?" and the query only when there
				// is one.
				if (p instanceof NeedFullURLWithQuery)
					((NeedFullURLWithQuery) p).fullURLWithQuery(base + req.getRequestURI() + (req.getQueryString() == null ? "" : "?" + req.getQueryString()));
				if (p instanceof NeedBaseURI)
					((NeedBaseURI) p).baseUri(base);
				// Path parameters come from the decoded path matched against the tree.
				if (p instanceof RequestPathParameters)
					http.populate((RequestPathParameters) p, path);
				if (p instanceof RequestQueryAndPostParameters)
					for (String n : req.getParameterNames())
						for (String v : req.getParameterValues(n))
							((RequestQueryAndPostParameters) p).stringValue(n, v, ParameterSource.QUERYPOST);
				if (p instanceof CookieAware && req.getCookies() != null) {
					CookieAware ca = (CookieAware) p;
					// Only the cookies the processor names are passed, with each request cookie of
					// that name passed in turn.
					for (String want : ca.cookiesWanted())
						for (Cookie c : req.getCookies())
							if (c.getName().equals(want))
								ca.cookie(want, c.getValue());
				}
				// The processor runs before the body is read; it then gets the whole body as one
				// chunk, and the flow-control calls do nothing.
				p.process(responder);
				if (p instanceof BodyChunkHandler) {
					byte[] bs = req.getInputStream().readAllBytes();
					((BodyChunkHandler) p).chunk(bs, 0, bs.length, new BodyFlowControl() {
						@Override
						public void pause() {
						}

						@Override
						public void resume() {
						}
					});
				}
			} catch (Exception ex) {
				// Answers 500 with the stack trace if nothing was sent yet, and ends the response.
				responder.handleError(ex);
			}
			// Runs after success and failure alike; a processor that has not called done keeps the
			// response open.
			responder.suspendIfOpen();
		}
	}

	private class WSApplication extends WebSocketApplication {
		private final PathTree<WSProcessor> tree;
		private final BiConsumer<Transport, WSReceiver> onReceiver;

		WSApplication(PathTree<WSProcessor> tree, BiConsumer<Transport, WSReceiver> onReceiver) {
			this.tree = tree;
			this.onReceiver = onReceiver;
		}

		@Override
		public boolean isApplicationRequest(HttpRequestPacket request) {
			// The websocket engine is shared by all servers, so each application takes only
			// upgrades that arrive on its own port for paths its tree maps.
			return request.getLocalPort() == port && tree.handles(request.getRequestURI());
		}

		@Override
		public WebSocket createSocket(ProtocolHandler handler, HttpRequestPacket request, WebSocketListener... listeners) {
			return new Socket(handler, request, listeners);
		}

		@Override
		public void onConnect(WebSocket socket) {
			GrizzlyTransport t = ((Socket) socket).transport;
			HttpRequestPacket req = t.request;
			try {
				String path = req.getRequestURI();
				WSProcessor p = (WSProcessor) tree.makeHandler(null, path);
				// Drops a trailing port: "example.org:8443" becomes "example.org".
				String host = req.getHeader("Host").replaceFirst(":[0-9]+$", "");
				offer(p, host, port, req.getHeaders().names(), req.getHeaders()::values);
				if (p instanceof RequestPathParameters)
					tree.populate((RequestPathParameters) p, path);
				// Query values are URL-decoded as UTF-8.
				if (p instanceof RequestQueryAndPostParameters && req.getQueryString() != null)
					for (NameValuePair nvp : URLEncodedUtils.parse(req.getQueryString(), StandardCharsets.UTF_8))
						((RequestQueryAndPostParameters) p).stringValue(nvp.getName(), nvp.getValue(), ParameterSource.QUERYPOST);
				// Hands the transport and its receiver to the caller's callback before the
				// transport's receivers are opened.
				onReceiver.accept(t, p instanceof WSReceiver ? (WSReceiver) p : new ProcessorReceiver(p));
				for (WSReceiver r : t.receivers)
					r.open(t);
			} catch (Exception ex) {
				logger.error("cannot open websocket " + t, ex);
				// A failure during setup closes the socket with a protocol error whose message is
				// the exception's.
				socket.close(WebSocket.PROTOCOL_ERROR, ex.getMessage());
			}
		}

		@Override
		public void onMessage(WebSocket socket, String text) {
			GrizzlyTransport t = ((Socket) socket).transport;
			for (WSReceiver r : t.receivers)
				r.onText(t, text);
		}

		@Override
		public void onClose(WebSocket socket, DataFrame frame) {
			GrizzlyTransport t = ((Socket) socket).transport;
			for (WSReceiver r : t.receivers)
				r.close(t);
		}

		@Override
		protected boolean onError(WebSocket socket, Throwable err) {
			logger.error("websocket error", err);
			// Each receiver is told of the error; ProcessorReceiver ignores it.
			for (WSReceiver r : ((Socket) socket).transport.receivers)
				r.error();
			return true;
		}
	}

	private static class Socket extends SimpleWebSocket {
		final GrizzlyTransport transport;

		Socket(ProtocolHandler handler, HttpRequestPacket request, WebSocketListener... listeners) {
			super(handler, listeners);
			transport = new GrizzlyTransport(this, request, URI.create("wsconn://" + request.getHeader("Host") + "/" + connections.incrementAndGet()));
		}
	}

	/** Hands a transport's events to a processor that is no receiver itself. */
	private static class ProcessorReceiver implements WSReceiver {
		private final WSProcessor p;

		ProcessorReceiver(WSProcessor p) {
			this.p = p;
		}

		@Override
		public void open(WSResponder responder) {
			p.open(responder);
		}

		@Override
		public void onText(WSResponder responder, String text) {
			p.onText(responder, text);
		}

		@Override
		public void error() {
		}

		@Override
		public void close(Object responder) {
			// Casts back to WSResponder, since close is given the transport that open received.
			p.close((WSResponder) responder);
		}
	}
}
