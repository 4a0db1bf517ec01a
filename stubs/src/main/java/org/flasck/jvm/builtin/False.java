// Stands in for the FLAS runtime's False constructor.
package org.flasck.jvm.builtin;

import org.flasck.jvm.FLEvalContext;

public class False {
	public static Object eval(FLEvalContext cx, Object[] args) {
		return Boolean.FALSE;
	}
}
