package org.flasck.flas.commonBase;

import java.util.List;

/** Stand-in for the FLAS compiler's ApplyExpr: a function applied to arguments. */
public class ApplyExpr implements Expr {
	public final Object fn;
	public final List<Object> args;

	public ApplyExpr(Object fn, List<Object> args) {
		this.fn = fn;
		this.args = args;
	}
}
