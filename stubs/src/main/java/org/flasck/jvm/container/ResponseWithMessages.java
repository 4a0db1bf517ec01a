// Stands in for the FLAS runtime's ResponseWithMessages: what a FLAS constructor returns, its value inside.
package org.flasck.jvm.container;

import org.flasck.jvm.FLEvalContext;

public class ResponseWithMessages {
	private final Object response;

	public ResponseWithMessages(Object response) {
		this.response = response;
	}

	/** The value inside rwm, or rwm itself when it is a plain value. */
	public static Object response(FLEvalContext cx, Object rwm) {
		return rwm instanceof ResponseWithMessages ? ((ResponseWithMessages) rwm).response : rwm;
	}
}
