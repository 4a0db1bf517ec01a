/*
 * Declares missing, present, addkey and removekey with no defaults, so every implementation must
 * supply all four. addkey is the only one that takes varargs.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public interface CrobagUpdateHandler extends IdempotentHandler {
	int _nf_success = 0;
	int _nf_failure = 1;
	int _nf_missing = 0;
	int _nf_present = 1;
	int _nf_addkey = 2;
	int _nf_removekey = 2;

	Object name();

	Object missing(FLEvalContext ctx, Object[] args);
	Object present(FLEvalContext ctx, Object[] args);
	Object addkey(FLEvalContext ctx, Object... args);
	Object removekey(FLEvalContext ctx, Object[] args);
}
