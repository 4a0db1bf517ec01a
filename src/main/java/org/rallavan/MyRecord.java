/*
 * Data record with one field, pointsTo. eval sets it from the first argument and _field_pointsTo
 * reads it back by the same key, while _areYouA matches only its own exact type name.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class MyRecord extends JVMFieldsContainerWrapper implements AreYouA, IsData {
    public static final int nfargs = 1;

    public MyRecord(FLEvalContext ctx) {
        super(ctx, "org.rallavan.MyRecord");
    }

    @Override
    public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.MyRecord"))
            return true;
        return false;
    }

    /**
     * Needs at least one argument, and an empty array throws ArrayIndexOutOfBoundsException before
     * any record is returned.
     */
    public static Object eval(FLEvalContext ctx, Object[] args) {
        MyRecord mr = new MyRecord(ctx);
        mr.state.set("pointsTo", args[0]);
        return mr;
    }

    public Object _field_pointsTo(FLEvalContext ctx, Object[] args) {
        return get("pointsTo");
    }
}
