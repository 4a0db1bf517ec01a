/*
 * Named handler with a single uploadTo callback, plus _nf_ numbers for uploadTo, success and
 * failure.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public interface FileProvider extends IdempotentHandler {
	int _nf_success = 0;
	int _nf_failure = 1;
	int _nf_uploadTo = 1;

	Object name();

	Object uploadTo(FLEvalContext ctx, Object[] args);
}
