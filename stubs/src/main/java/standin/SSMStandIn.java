/*
 * Serves only the GetParameter action from a fixed JSON map over unsigned loopback HTTP, whereas
 * real SSM requires SigV4-signed HTTPS requests.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.codehaus.jettison.json.JSONObject;
import org.zinutils.utils.FileUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for AWS SSM Parameter Store: answers GetParameter from a JSON file of names and values,
 * on loopback. Usage: SSMStandIn PORT PARAMS.json
 */
public class SSMStandIn {
	private final HttpServer server;
	private final JSONObject params;

	public SSMStandIn(int port, File paramFile) throws Exception {
		params = new JSONObject(FileUtils.readFile(paramFile));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::getParameter);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void getParameter(HttpExchange ex) throws IOException {
		try {
			String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
			JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String name = req.optString("Name");
			// Unlike SSM, a found parameter comes back with only Name, Type and Value, Type is
			// always String, and WithDecryption is ignored.
			if (!"AmazonSSM.GetParameter".equals(target))
				answer(ex, 400, new JSONObject().put("__type", "InvalidAction").put("message", "cannot do " + target));
			else if (!params.has(name))
				answer(ex, 400, new JSONObject().put("__type", "ParameterNotFound").put("message", "no parameter " + name));
			else
				answer(ex, 200, new JSONObject().put("Parameter", new JSONObject().put("Name", name).put("Type", "String").put("Value", params.getString(name))));
		} catch (Exception e) {
			answer(ex, 500, e.toString());
		}
	}

	private void answer(HttpExchange ex, int status, Object body) throws IOException {
		System.out.println("ssm: " + status + " " + body);
		byte[] bs = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
		ex.sendResponseHeaders(status, bs.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bs);
		}
	}

	public static void main(String[] args) throws Exception {
		SSMStandIn ssm = new SSMStandIn(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("SSM stand-in on http://127.0.0.1:" + ssm.port());
	}
}
