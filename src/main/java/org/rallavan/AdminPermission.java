package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class AdminPermission extends JVMFieldsContainerWrapper implements AreYouA, IsData {
    public static final int nfargs = 0;

    public AdminPermission(FLEvalContext ctx) {
        super(ctx, "org.rallavan.AdminPermission");
    }

    /**
     * Answers true for its own type name and for org.rallavan.Permission, so checks against the
     * shared permission type accept it.
     */
    @Override
    public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.AdminPermission"))
            return true;
        if (type.equals("org.rallavan.Permission"))
            return true;
        return false;
    }

    /**
     * Takes no arguments, so args is ignored.
     */
    public static Object eval(FLEvalContext ctx, Object[] args) {
        return new AdminPermission(ctx);
    }
}
