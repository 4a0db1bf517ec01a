/*
 * Serves an HTTPS imitation of the API Gateway management API, but unlike the real one it asks no
 * request for a SigV4 signature, and it takes an id it has never seen as connected instead of
 * answering 410 Gone.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the API Gateway management API: takes postToConnection and deleteConnection over
 * HTTPS and prints what each connection was sent; a deleted or named-gone connection answers 410.
 * Usage: ApiGatewayStandIn [ADDRESS:]PORT KEYSTORE.p12 PASSWORD [GONE-ID ...]; the address is a loopback one, 127.0.0.1 unless given.
 */
public class ApiGatewayStandIn {
	private final HttpsServer server;
	private final Map<String, List<String>> sent = new TreeMap<>();
	private final Set<String> gone = new TreeSet<>();

	public ApiGatewayStandIn(String address, int port, File keystore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream fis = new FileInputStream(keystore)) {
			ks.load(fis, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(address, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::connection);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void gone(String id) {
		gone.add(id);
	}

	/** What has been posted to the connection so far. */
	public synchronized List<String> sent(String id) {
		return sent.getOrDefault(id, new ArrayList<>());
	}

	private void connection(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int idx = path.indexOf("/@connections/");
		String id = idx < 0 ? null : path.substring(idx + 14);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		synchronized (this) {
			if (id == null)
				answer(ex, 404, "{\"__type\":\"NotFoundException\"}");
			else if (gone.contains(id))
				answer(ex, 410, "{\"__type\":\"GoneException\"}");
			else if (ex.getRequestMethod().equals("DELETE")) {
				System.out.println("apigateway: deleted " + id);
				gone.add(id);
				answer(ex, 204, null);
			} else {
				System.out.println("apigateway: sent " + id + " " + body);
				sent.computeIfAbsent(id, k -> new ArrayList<>()).add(body);
				answer(ex, 200, null);
			}
		}
	}

	private void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bs = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bs.length == 0 ? -1 : bs.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bs);
		}
	}

	public static void main(String[] args) throws Exception {
		int colon = args[0].lastIndexOf(':');
		ApiGatewayStandIn agw = new ApiGatewayStandIn(colon < 0 ? "127.0.0.1" : args[0].substring(0, colon), Integer.parseInt(args[0].substring(colon + 1)), new File(args[1]), args[2]);
		for (int i = 3; i < args.length; i++)
			agw.gone(args[i]);
		System.out.println("API Gateway stand-in on https://" + agw.server.getAddress().getHostString() + ":" + agw.port());
	}
}
