/*
 * Builds a data record for a package from two positional arguments, the package name and the
 * latest version, matching nfargs of 2. eval stores them with state.set, and the _field_ accessors
 * read them back by the same string keys.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class CodePackage extends JVMFieldsContainerWrapper implements AreYouA, IsData {
	public static final int nfargs = 2;

    public CodePackage(FLEvalContext ctx) {
        super(ctx, "org.rallavan.CodePackage");
    }

	@Override
	public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.CodePackage"))
            return true;
		return false;
	}
	
	/**
	 * Reads only args[0] and args[1]. Passing fewer than two entries throws
	 * ArrayIndexOutOfBoundsException, and any extra entries are ignored.
	 */
	public static Object eval(FLEvalContext ctx, Object... args) {
		CodePackage cp = new CodePackage(ctx);
		cp.state.set("packageName", args[0]);
		cp.state.set("latestVersion", args[1]);
		return cp;
	}

	public Object _field_latestVersion(FLEvalContext ctx, Object[] args) {
		return get("latestVersion");
	}

	public Object _field_packageName(FLEvalContext ctx, Object[] args) {
		return get("packageName");
	}
}
