package org.rallavan.server.tda.writers;

import java.io.IOException;
import java.io.Writer;

import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.Responder;

/** A Writer onto a Responder, for code that prints its output. */
public class BackwardsCompatibleBlockingWriter extends Writer {
	private final Responder resp;

	public BackwardsCompatibleBlockingWriter(Responder resp) {
		this.resp = resp;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		try {
			resp.write(cbuf, off, len, null);
		} catch (NotReadyException ex) {
			throw new IOException("response not ready", ex);
		}
	}

	@Override
	public void flush() {
	}

	/** Closing the writer ends the response. */
	@Override
	public void close() {
		resp.done();
	}
}
