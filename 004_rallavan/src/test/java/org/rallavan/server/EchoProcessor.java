package org.rallavan.server;

import java.util.Map;
import java.util.TreeMap;

import org.rallavan.server.tda.RequestMethod;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.rallavan.ziwsh.intf.WSResponder;

/** A processor for the tests: answers with what it was given, the greeting it was configured with first. */
public class EchoProcessor implements RequestProcessor, RequestMethod, RequestPathParameters, RequestQueryAndPostParameters, CookieAware, WSProcessor {
	private final String greeting;
	private final Map<String, String> given = new TreeMap<>();

	public EchoProcessor(@Param("greeting") String greeting) {
		this.greeting = greeting;
	}

	@Override
	public void requestMethod(String methodName) {
		given.put("method", methodName);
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
		given.put(source + ":" + name, "int " + value);
	}

	@Override
	public void doubleValue(String name, double value, ParameterSource source) {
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
		r.setContentType("text/plain");
		r.setCookie("seen", "yes").setPath("/");
		r.write(greeting + " " + given, null);
		r.done();
	}

	@Override
	public void open(WSResponder responder) {
		responder.send(greeting + " " + given);
	}

	@Override
	public void onText(WSResponder responder, String text) {
		responder.send("echo " + text);
	}

	@Override
	public void close(WSResponder responder) {
	}
}
