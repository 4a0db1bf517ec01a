// Stands in for an app's HTTP processor behind the Lambda handler: answers with what the request gave it.
package standin;

import java.util.Map;
import java.util.TreeMap;

import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.RequestMethod;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.NeedFullURLWithQuery;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.ProvideHeaders;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.ziwsh.intf.Param;

public class RequestEcho implements RequestProcessor, ProvideHostInfo, RequestMethod, NeedFullURLWithQuery, ProvideHeaders, RequestPathParameters, RequestQueryAndPostParameters, CookieAware {
	private final String greeting;
	private final Map<String, String> given = new TreeMap<>();

	public RequestEcho(@Param("greeting") String greeting) {
		this.greeting = greeting;
	}

	@Override
	public void provideHost(String name, int port) {
		given.put("host", name + ":" + port);
	}

	@Override
	public void requestMethod(String methodName) {
		given.put("method", methodName);
	}

	@Override
	public void fullURLWithQuery(String url) {
		given.put("url", url);
	}

	@Override
	public void header(String name, String value) {
		given.put("header:" + name, value);
	}

	@Override
	public void hasSegment(String segment) {
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		given.put(source + ":" + name, value);
	}

	@Override
	public void integerValue(String name, int value, ParameterSource source) {
		given.put(source + ":" + name, Integer.toString(value));
	}

	@Override
	public void doubleValue(String name, double value, ParameterSource source) {
		given.put(source + ":" + name, Double.toString(value));
	}

	@Override
	public String[] cookiesWanted() {
		return new String[] { "userid" };
	}

	@Override
	public void cookie(String name, String value) {
		given.put("cookie:" + name, value);
	}

	@Override
	public void process(Responder r) throws Exception {
		r.setStatus(201);
		r.setContentType("text/plain");
		r.setCookie("seen", "yes").setPath("/");
		r.write(greeting + " " + given, null);
		r.done();
	}
}
