/*
 * Collects an HTTP response in memory so it can be read back afterwards: status, headers, cookies
 * and body text are gathered through the Responder calls, then read with getStatusCode,
 * getMultiValueHeaders and getBody. An error passed to handleError overrides both the status and
 * the body. setTimeout, done and waitForCompletion share one future, so a caller can block until
 * the handler signals completion or the timeout passes.
 */
package org.rallavan.server.main.aws;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.grizzly.GrizzlyCookieSetter;
import org.rallavan.servlet.tda.CookieSetter;
import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;
import org.zinutils.exceptions.NotImplementedException;

public class AWSLambdaProxyResponse implements Responder {
	private static final Logger logger = LoggerFactory.getLogger("tdaserver");
	/**
	 * Stays 200 unless setStatus or redirectTo changes it, and is ignored while showErr is set.
	 */
	private int status = 200;
	private StringWriter sw = new StringWriter();
	/**
	 * Once set, the status reads as 500 and the body becomes this throwable's stack trace.
	 */
	private Throwable showErr;
	/**
	 * Each name maps to its values in the order they were added. The TreeMap sorts names
	 * case-sensitively, so "Content-Type" and "content-type" are separate entries.
	 */
	private final Map<String, List<String>> headers = new TreeMap<>();
	/**
	 * Keyed by cookie name, so a later setCookie or clearCookie for the same name replaces the
	 * earlier setter.
	 */
	private final Map<String, GrizzlyCookieSetter> cookies = new TreeMap<>();
	private int waitFor;
	private TimeUnit waitForUnit;
	/**
	 * Stays null until setTimeout is called; until then done and waitForCompletion do nothing.
	 */
	private CompletableFuture<Void> completeMe;

	public int getStatusCode() {
		if (showErr != null)
			return 500;
		else
			return status;
	}

	public Map<String, List<String>> getMultiValueHeaders() {
		// Copies the map so that the Set-Cookie entry is not stored back into headers; the value
		// lists are still shared with the stored map.
		Map<String, List<String>> ret = new TreeMap<String, List<String>>(headers);
		if (!cookies.isEmpty()) {
			List<String> cookieHeaders = new ArrayList<>();
			for (GrizzlyCookieSetter gcs : cookies.values()) {
				cookieHeaders.add(gcs.toString());
			}
			// Replaces any Set-Cookie values added through setHeader with the string forms of the
			// cookie setters.
			ret.put("Set-Cookie", cookieHeaders);
		}
		return ret;
	}

	public String getBody() {
		if (showErr != null) {
			// Replacing the writer drops any body already written, so after an error the body
			// holds only the stack trace, rebuilt on each call.
			sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			showErr.printStackTrace(pw);
			pw.flush();
		}
		return sw.toString();
	}

	/**
	 * The length of the body that getBody returns, for the log.
	 */
	public int responseLength() {
		return getBody().length();
	}

	/**
	 * Builds a response that already reports 500 with the stack trace of t.
	 */
	public static AWSLambdaProxyResponse internalError(Throwable t) {
		AWSLambdaProxyResponse err = new AWSLambdaProxyResponse();
		err.handleError(t);
		return err;
	}

	@Override
	public void setTimeout(int time, TimeUnit unit) {
		setTimeout(null, time, unit);
	}

	@Override
	public void setTimeout(String message, int time, TimeUnit unit)
	{
		this.waitFor = time;
		this.waitForUnit = unit;
		// Each call replaces the future. A done() made before this call completes nothing, and
		// waitForCompletion then blocks until the timeout.
		this.completeMe = new CompletableFuture<>();
	}

	@Override
	public void setStatus(int stat) {
		status = stat;
	}

	@Override
	public void setHeader(String name, String value) {
		// Repeated calls add values rather than replace them. For example, two calls for "Vary"
		// give a list of two values.
		if (!headers.containsKey(name))
			headers.put(name, new ArrayList<>());
		headers.get(name).add(value);
	}

	@Override
	public CookieSetter setCookie(String name, String value) {
		Cookie c = new Cookie(name, value);
		logger.info("Setting cookie " + c.asServerCookieString());
		GrizzlyCookieSetter grizzlyCookieSetter = new GrizzlyCookieSetter(c);
		cookies.put(name, grizzlyCookieSetter);
		return grizzlyCookieSetter;
	}

	@Override
	public void clearCookie(String named) {
		Cookie c = new Cookie(named, "");
		// Max age 0 with path "/" tells the client to drop the cookie; the empty value is only a
		// placeholder.
		c.setMaxAge(0);
		c.setPath("/");
		logger.info("Setting cookie " + c.asServerCookieString());
		GrizzlyCookieSetter grizzlyCookieSetter = new GrizzlyCookieSetter(c);
		cookies.put(named, grizzlyCookieSetter);
	}

	@Override
	public void setContentType(String contentType) {
		// Unlike setHeader, this replaces any earlier Content-Type values.
		headers.put("Content-Type", Arrays.asList(contentType));
	}

	@Override
	public void setContentLength(long length) {
		throw new NotImplementedException();
	}

	@Override
	public void redirectTo(String location) throws IOException {
		// Sets status 302, the Location header and a small HTML body, then calls done() so a
		// waiter is released.
		status = 302;
		this.headers.put("Location", Arrays.asList(location));
		this.setContentType("text/html");
		// The location goes through Grizzly's Response.filter before being placed in the HTML.
		sw.write("<html><head><title>Document Moved</title></head><body>The document has moved to <a href='" + Response.filter(location) + "'></body></html>");
		done();
	}

	@Override
	public boolean canWrite() {
		return true;
	}

	@Override
	public boolean write(String string, ResponseReadyContinuation rr) throws IOException, NotReadyException {
		sw.append(string);
		// Text is only buffered in memory, so the writer is never not-ready and the continuation
		// is never used.
		return true;
	}

	@Override
	public boolean write(char[] cbuf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException {
		sw.write(cbuf, offset, cnt);
		return true;
	}

	@Override
	public boolean write(byte[] buf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException {
		throw new NotImplementedException();
	}

	@Override
	public void done() {
		if (completeMe != null) {
			logger.info("completing " + completeMe + " where waitFor = " + waitFor);
			completeMe.complete(null);
		}
	}

	@Override
	public void handleError(Throwable err) {
		this.showErr = err;
	}

	public void waitForCompletion() throws Exception {
		logger.info("completeMe = " + completeMe + " and waitFor = " + waitFor);
		// With setTimeout(30, SECONDS), get waits at most 30 seconds for done() and then throws a
		// TimeoutException.
		if (completeMe != null)
			completeMe.get(waitFor, waitForUnit);
	}
}
