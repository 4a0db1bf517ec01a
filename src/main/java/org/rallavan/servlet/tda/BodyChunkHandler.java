package org.rallavan.servlet.tda;

/** A request processor that reads the request's body, chunk by chunk, after process. */
public interface BodyChunkHandler {
	void chunk(byte[] bs, int offset, int len, BodyFlowControl flow) throws Exception;
}
