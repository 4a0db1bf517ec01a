/*
 * Data record for a profile. eval takes profilename and knownAs from its two arguments and fills
 * every other field with a default: fileAs gets a fixed string literal, and emails, phoneNos and
 * websites get Nil. Each _field_ accessor ignores its arguments and returns the value stored under
 * its key.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.Nil;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class Profile extends JVMFieldsContainerWrapper implements AreYouA, IsData {
	public static final int nfargs = 2;

    public Profile(FLEvalContext ctx) {
        super(ctx, "org.rallavan.Profile");
    }

	@Override
	public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.Profile"))
            return true;
		return false;
	}
	
	/**
	 * Reads only the first two arguments. Passing fewer throws ArrayIndexOutOfBoundsException, and
	 * any extra entries are ignored.
	 */
	public static Object eval(FLEvalContext ctx, Object[] args) {
		Profile p = new Profile(ctx);
		p.state.set("profilename", args[0]);
		p.state.set("knownAs", args[1]);
		
		// fileAs is set from a string literal, not from either argument, so it never follows what
		// the caller passed as knownAs.
		p.state.set("fileAs", "");
		
		// Each list field is set from its own Nil.eval call. For example, eval(ctx, {"a", "b"})
		// gives profilename "a", knownAs "b" and three Nil lists.
		Object nil = Nil.eval(ctx, new Object[0]);
		p.state.set("emails", nil);
		nil = Nil.eval(ctx, new Object[0]);
		p.state.set("phoneNos", nil);
		nil = Nil.eval(ctx, new Object[0]);
		p.state.set("websites", nil);
		return p;
	}

	public Object _field_emails(FLEvalContext ctx, Object[] args) {
		return get("emails");
	}

	public Object _field_fileAs(FLEvalContext ctx, Object[] args) {
		return get("fileAs");
	}

	public Object _field_knownAs(FLEvalContext ctx, Object[] args) {
		return get("knownAs");
	}

	public Object _field_phoneNos(FLEvalContext ctx, Object[] args) {
		return get("phoneNos");
	}

	public Object _field_profilename(FLEvalContext ctx, Object[] args) {
		return get("profilename");
	}

	public Object _field_websites(FLEvalContext ctx, Object[] args) {
		return get("websites");
	}
}
