/*
 * Logs success at info and failure, with its message's string form, at error, under the logger
 * named Handler. Neither outcome does anything more.
 */
package org.rallavan.ziwsh.jvm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

/**
 * A handler for replies nobody waits on: it only logs them.
 */
public class LoggingIdempotentHandler implements IdempotentHandler {
	private static final Logger logger = LoggerFactory.getLogger("Handler");

	@Override
	public void success(EvalContext cx) {
		logger.info("success");
	}

	@Override
	public void failure(EvalContext cx, Object msg) {
		logger.error("failure: " + msg);
	}

	@Override
	public Object name() {
		return null;
	}
}
