package org.rallavan.servlet.tda;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Responder {
	default void setTimeout(int time, TimeUnit unit) { throw new UnsupportedOperationException("scaffold"); }
	default void setTimeout(String message, int time, TimeUnit unit) { throw new UnsupportedOperationException("scaffold"); }
	default void setStatus(int stat) { throw new UnsupportedOperationException("scaffold"); }
	default void setHeader(String name, String value) { throw new UnsupportedOperationException("scaffold"); }
	default CookieSetter setCookie(String name, String value) { throw new UnsupportedOperationException("scaffold"); }
	default void clearCookie(String named) { throw new UnsupportedOperationException("scaffold"); }
	default void setContentType(String contentType) { throw new UnsupportedOperationException("scaffold"); }
	default void setContentLength(long length) { throw new UnsupportedOperationException("scaffold"); }
	default void redirectTo(String location) throws IOException { throw new UnsupportedOperationException("scaffold"); }
	default boolean canWrite() { throw new UnsupportedOperationException("scaffold"); }
	default boolean write(String string, ResponseReadyContinuation rr) throws IOException, NotReadyException { throw new UnsupportedOperationException("scaffold"); }
	default boolean write(char[] cbuf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException { throw new UnsupportedOperationException("scaffold"); }
	default boolean write(byte[] buf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException { throw new UnsupportedOperationException("scaffold"); }
	default void done() { throw new UnsupportedOperationException("scaffold"); }
	default void handleError(Throwable err) { throw new UnsupportedOperationException("scaffold"); }
}
