/*
 * Named handler with a single created callback, plus _nf_ numbers for created, success and
 * failure.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public interface EntityCreated extends IdempotentHandler {
	int _nf_success = 0;
	int _nf_failure = 1;
	int _nf_created = 1;

	Object name();

	Object created(FLEvalContext ctx, Object[] args);
}
