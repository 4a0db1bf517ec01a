/*
 * Named handler whose missing callback defaults to returning null. That leaves value, a varargs
 * method, as the one callback an implementation must write.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public interface DataHandler extends IdempotentHandler {
	int _nf_success = 0;
	int _nf_failure = 1;
	int _nf_missing = 0;
	int _nf_value = 1;

	Object name();

	default Object missing(FLEvalContext ctx, Object[] args) {
		return null;
	}
	
	Object value(FLEvalContext ctx, Object... args);
}
