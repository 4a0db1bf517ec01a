// Stands in for the AWS Lambda runtime and API Gateway: builds proxy events as API Gateway sends them and calls the handler with each.
package standin;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.rallavan.server.main.aws.AWSHandler;
import org.rallavan.server.main.aws.AWSLambdaProxyRequest;
import org.rallavan.server.main.aws.AWSLambdaProxyResponse;

import com.amazonaws.services.lambda.runtime.Context;

/**
 * Usage: LambdaRuntime GATEWAY-HOST:PORT TOKEN SECRET, with the CONFIG_* settings in the environment.
 * Sends an HTTP event, then a websocket connection's $connect, a DataStore call and $disconnect.
 */
public class LambdaRuntime {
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

	/** A websocket event of a connection through the API Gateway at domainName. */
	public static AWSLambdaProxyRequest websocket(String routeKey, String connectionId, String domainName, String[] query, String body) {
		return event(new TreeMap<>(Map.of("routeKey", routeKey, "connectionId", connectionId, "domainName", domainName, "stage", "dev")), null, query, body);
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
			ret.computeIfAbsent(pairs[i], k -> new java.util.ArrayList<>()).add(pairs[i + 1]);
		return ret;
	}

	private static void show(String what, AWSLambdaProxyResponse resp) {
		System.out.println(what + ": " + resp.getStatusCode() + " " + resp.getMultiValueHeaders() + "\n" + resp.getBody());
	}

	public static void main(String[] args) {
		AWSHandler handler = new AWSHandler();
		show("POST /hello/world", handler.handleRequest(http("POST", "/hello/world", new String[] { "Host", "lambda.example.com", "Content-Type", "application/x-www-form-urlencoded", "Cookie", "userid=u1; theme=dark" },
				new String[] { "lang", "en" }, "name=Ann", null, "rallavan.example.com"), context()));
	}
}
