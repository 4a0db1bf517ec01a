/*
 * Data record holding a domain, a userid and a token, all taken in order from eval's arguments to
 * match nfargs of 3. The _field_ accessors return each value by the key eval used. _areYouA
 * accepts only its own exact type name.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class PendingDomain extends JVMFieldsContainerWrapper implements AreYouA, IsData {
	public static final int nfargs = 3;

    public PendingDomain(FLEvalContext ctx) {
        super(ctx, "org.rallavan.PendingDomain");
    }

	@Override
	public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.PendingDomain"))
            return true;
		return false;
	}
	
	/**
	 * Argument order alone decides the meaning: args[0] is the domain, args[1] the userid and
	 * args[2] the token. Nothing checks their types, so swapped arguments are stored silently.
	 */
	public static Object eval(FLEvalContext ctx, Object[] args) {
		PendingDomain pd = new PendingDomain(ctx);
		pd.state.set("domain", args[0]);
		pd.state.set("userid", args[1]);
		pd.state.set("token", args[2]);
		return pd;
	}

	public Object _field_domain(FLEvalContext ctx, Object[] args) {
		return get("domain");
	}

	public Object _field_token(FLEvalContext ctx, Object[] args) {
		return get("token");
	}

	public Object _field_userid(FLEvalContext ctx, Object[] args) {
		return get("userid");
	}
}
