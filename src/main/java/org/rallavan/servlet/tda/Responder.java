/*
 * Declares the calls a request processor makes to build its response: status, headers, cookies,
 * content type and length, writes as string, chars or bytes, then done or handleError.
 */
package org.rallavan.servlet.tda;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The response to one request; done() ends it. */
public interface Responder {
	void setTimeout(int time, TimeUnit unit);

	void setTimeout(String message, int time, TimeUnit unit);

	void setStatus(int stat);

	void setHeader(String name, String value);

	CookieSetter setCookie(String name, String value);

	void clearCookie(String named);

	void setContentType(String contentType);

	void setContentLength(long length);

	void redirectTo(String location) throws IOException;

	boolean canWrite();

	boolean write(String string, ResponseReadyContinuation rr) throws IOException, NotReadyException;

	/**
	 * BackwardsCompatibleBlockingWriter turns a NotReadyException from this call into an
	 * IOException.
	 */
	boolean write(char[] cbuf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException;

	boolean write(byte[] buf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException;

	void done();

	void handleError(Throwable err);
}
