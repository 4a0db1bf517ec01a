/*
 * Data value with no fields that marks read permission. eval ignores its arguments, in line with
 * nfargs of 0. _areYouA compares exact strings, so any other type name, including one that differs
 * only in case, returns false.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class ReadPermission extends JVMFieldsContainerWrapper implements AreYouA, IsData {
	public static final int nfargs = 0;

	public ReadPermission(FLEvalContext ctx) {
        super(ctx, "org.rallavan.ReadPermission");
    }

	/**
	 * Also answers true for org.rallavan.Permission, so it passes checks made against the shared
	 * permission type.
	 */
	@Override
	public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.ReadPermission"))
            return true;
        if (type.equals("org.rallavan.Permission"))
            return true;
		return false;
	}
	
	/**
	 * args is never read, so a null or empty array is accepted. Each call creates a new instance
	 * rather than reusing one.
	 */
	public static Object eval(FLEvalContext ctx, Object[] args) {
		return new ReadPermission(ctx);
	}
}
