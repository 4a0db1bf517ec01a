/*
 * Adapts a Grizzly response to the Responder interface, so processors can answer after the service
 * call returns. Cookies are gathered by name and added to the response on the first write,
 * redirect or done. done ends the response and resumes it if it was suspended. suspendIfOpen,
 * called as service returns, suspends a response that is not yet done, using the time-out set so
 * far. State changes are synchronized, since done may come from another thread.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;
import org.rallavan.servlet.tda.CookieSetter;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A Grizzly response as a Responder: the request stays open, suspended if need be, until done(). */
public class GrizzlyResponder implements Responder {
	private static final Logger logger = LoggerFactory.getLogger("GrizzlyResponder");
	private final Response response;
	private final Map<String, GrizzlyCookieSetter> cookies = new TreeMap<>();
	/**
	 * headersSent turns true at the first write, redirect or done; after that, new cookies are no
	 * longer added.
	 */
	private boolean headersSent, done, suspended;
	/**
	 * In milliseconds; stays -1 until setTimeout is called.
	 */
	private long timeout = -1;
	private String timeoutMessage;

	public GrizzlyResponder(Response response) {
		this.response = response;
	}

	/** Called when the service thread is about to return: keeps the response open until done(). */
	synchronized void suspendIfOpen() {
		// A response finished during service needs no suspension.
		if (done)
			return;
		suspended = true;
		response.suspend(timeout, TimeUnit.MILLISECONDS, null, r -> {
			logger.warn("request timed out: " + timeoutMessage);
			synchronized (this) {
				// On time-out a 504 goes out only if nothing was sent yet; done then stops further
				// writes.
				if (!headersSent)
					response.setStatus(504);
				done = true;
			}
			return true;
		});
	}

	@Override
	public void setTimeout(int time, TimeUnit unit) {
		setTimeout(null, time, unit);
	}

	@Override
	public synchronized void setTimeout(String message, int time, TimeUnit unit) {
		timeoutMessage = message;
		// For example, 30 seconds becomes 30000, used by a later suspend.
		timeout = unit.toMillis(time);
		// If the response is already suspended, the live suspension gets the new time-out instead.
		if (suspended)
			response.getSuspendContext().setTimeout(time, unit);
	}

	@Override
	public void setStatus(int stat) {
		response.setStatus(stat);
	}

	@Override
	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	@Override
	public synchronized CookieSetter setCookie(String name, String value) {
		GrizzlyCookieSetter ret = new GrizzlyCookieSetter(new Cookie(name, value));
		// Keyed by name, so a later setCookie or clearCookie of the same name replaces this one.
		cookies.put(name, ret);
		return ret;
	}

	@Override
	public synchronized void clearCookie(String named) {
		Cookie c = new Cookie(named, "");
		// A zero max age with an empty value tells the client to delete the cookie.
		c.setMaxAge(0);
		cookies.put(named, new GrizzlyCookieSetter(c));
	}

	@Override
	public void setContentType(String contentType) {
		response.setContentType(contentType);
	}

	@Override
	public void setContentLength(long length) {
		response.setContentLengthLong(length);
	}

	private synchronized void sendHeaders() {
		if (headersSent)
			return;
		headersSent = true;
		// Adds the cookies only once, before the first body bytes or redirect.
		for (GrizzlyCookieSetter c : cookies.values())
			response.addCookie(c.cookie);
	}

	@Override
	public void redirectTo(String location) throws IOException {
		sendHeaders();
		response.sendRedirect(location);
		done();
	}

	@Override
	public synchronized boolean canWrite() {
		return !done;
	}

	@Override
	public boolean write(String string, ResponseReadyContinuation rr) throws IOException {
		// Strings are sent as UTF-8 bytes.
		byte[] bs = string.getBytes(StandardCharsets.UTF_8);
		return write(bs, 0, bs.length, rr);
	}

	@Override
	public boolean write(char[] cbuf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException {
		return write(new String(cbuf, offset, cnt), rr);
	}

	@Override
	public synchronized boolean write(byte[] buf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException {
		// Returns false once done, writing nothing.
		if (done)
			return false;
		sendHeaders();
		response.getOutputStream().write(buf, offset, cnt);
		return true;
	}

	@Override
	public synchronized void done() {
		// Repeated calls do nothing, so time-out, error and normal completion may all call it.
		if (done)
			return;
		// Sends the cookies even when no body was written.
		sendHeaders();
		done = true;
		if (suspended)
			response.resume();
	}

	@Override
	public void handleError(Throwable err) {
		logger.error("error handling request", err);
		synchronized (this) {
			// The status and error text can go out only while nothing has been sent; otherwise the
			// response is just ended.
			if (!headersSent) {
				response.setStatus(500);
				response.setContentType("text/plain");
				StringWriter sw = new StringWriter();
				err.printStackTrace(new PrintWriter(sw));
				try {
					write(sw.toString(), null);
				} catch (IOException ex) {
					logger.error("cannot report error", ex);
				}
			}
		}
		done();
	}
}
