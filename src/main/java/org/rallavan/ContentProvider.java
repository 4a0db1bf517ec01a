/*
 * Named handler interface with a provide callback, plus _nf_ numbers for provide, success and
 * failure.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public interface ContentProvider extends IdempotentHandler {
	int _nf_success = 0;
	int _nf_failure = 1;
	int _nf_provide = 1;

	Object name();

	Object provide(FLEvalContext ctx, Object[] args);
}
