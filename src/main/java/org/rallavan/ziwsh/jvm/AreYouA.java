package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.EvalContext;

/**
 * A data object that can tell whether it is of a named type.
 */
public interface AreYouA {
	boolean _areYouA(EvalContext ctx, String type);
}
