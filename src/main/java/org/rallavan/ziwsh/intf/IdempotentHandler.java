package org.rallavan.ziwsh.intf;

/**
 * The callback every service method ends with: success or failure, once.
 */
public interface IdempotentHandler {
	void success(EvalContext cx);
	void failure(EvalContext cx, Object msg);
	Object name();
}
