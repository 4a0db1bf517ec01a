// Stands in for the AWS Lambda runtime and API Gateway: builds proxy events as API Gateway sends them and calls the handler with each.
package standin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.rallavan.server.main.aws.AWSHandler;
import org.rallavan.server.main.aws.AWSLambdaProxyRequest;
import org.rallavan.server.main.aws.AWSLambdaProxyResponse;

import com.amazonaws.services.lambda.runtime.Context;

/**
 * Usage: LambdaRuntime GATEWAY-DOMAIN [TOKEN SECRET], with the CONFIG_* settings in the environment. Sends an HTTP event,
 * then a websocket connection's $connect (with fred's token unless others are given), a DataStore call and $disconnect.
 */
public class LambdaRuntime {
	/** A DataStore call as a client's beachhead sends it: the domain example.com, to its handler h1. */
	public static final String DOMAIN_CALL = "{\"service\": \"org.rallavan.DataStore\", \"method\": \"domain\", \"args\": [\"example.com\", {\"_handler\": \"h1\", \"_ifc\": [\"org.rallavan.DataHandler\"]}]}";
	private static int requests;

	/** The context of one invocation: only its request id is known. */
	public static Context context() {
		String id = "request-" + ++requests;
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, (p, m, a) -> m.getName().equals("getAwsRequestId") ? id : null);
	}

	/** An HTTP event; each of headers and query holds names and values in turn. */
	public static AWSLambdaProxyRequest http(String method, String path, String[] headers, String[] query, String body, Map<String, Object> stageVariables, String domainName) {
		Map<String, Object> cxt = new TreeMap<>(Map.of("httpMethod", method, "stage", "dev"));
		if (domainName != null)
			cxt.put("domainName", domainName);
		AWSLambdaProxyRequest ret = event(cxt, path, query, body);
		ret.setHttpMethod(method);
		ret.setMultiValueHeaders(multi(headers));
		ret.setStageVariables(stageVariables);
		return ret;
	}

	/** A websocket event of a connection through the API Gateway at domainName, for the Rallavan at example.com. */
	public static AWSLambdaProxyRequest websocket(String routeKey, String connectionId, String domainName, String[] query, String body) {
		AWSLambdaProxyRequest ret = event(new TreeMap<>(Map.of("routeKey", routeKey, "connectionId", connectionId, "domainName", domainName, "stage", "dev")), null, query, body);
		ret.setStageVariables(Map.of("rallavan", "example.com"));
		return ret;
	}

	private static AWSLambdaProxyRequest event(Map<String, Object> cxt, String path, String[] query, String body) {
		AWSLambdaProxyRequest ret = new AWSLambdaProxyRequest();
		ret.setPath(path);
		ret.setMultiValueQueryStringParameters(multi(query));
		ret.setBody(body);
		ret.setRequestContext(cxt);
		return ret;
	}

	private static Map<String, List<String>> multi(String[] pairs) {
		Map<String, List<String>> ret = new TreeMap<>();
		for (int i = 0; pairs != null && i < pairs.length; i += 2)
			ret.computeIfAbsent(pairs[i], k -> new ArrayList<>()).add(pairs[i + 1]);
		return ret;
	}

	private static void show(String what, AWSLambdaProxyResponse resp) {
		System.out.println(what + ": " + resp.getStatusCode() + " " + resp.getMultiValueHeaders() + "\n" + resp.getBody());
	}

	public static void main(String[] args) {
		AWSHandler handler = new AWSHandler();
		show("POST /hello/world", handler.handleRequest(http("POST", "/hello/world", new String[] { "Host", "lambda.example.com", "Content-Type", "application/x-www-form-urlencoded", "Cookie", "userid=u1; theme=dark" },
				new String[] { "lang", "en" }, "name=Ann", null, "rallavan.example.com"), context()));
		String gateway = args[0], token = args.length > 2 ? args[1] : "tok_fred.example.com", secret = args.length > 2 ? args[2] : "secret_fred";
		show("$connect conn-1", handler.handleRequest(websocket("$connect", "conn-1", gateway, new String[] { "token", token, "secret", secret }, null), context()));
		show("$default conn-1", handler.handleRequest(websocket("$default", "conn-1", gateway, null, DOMAIN_CALL), context()));
		show("$disconnect conn-1", handler.handleRequest(websocket("$disconnect", "conn-1", gateway, null, null), context()));
		System.exit(0);
	}
}
