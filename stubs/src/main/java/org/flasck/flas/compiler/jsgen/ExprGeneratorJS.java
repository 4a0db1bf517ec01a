package org.flasck.flas.compiler.jsgen;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.commonBase.ApplyExpr;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.compiler.jsgen.creators.JSBlockCreator;
import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.compiler.jsgen.form.JSLiteral;
import org.flasck.flas.compiler.jsgen.form.JSString;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.ResultAware;
import org.flasck.flas.repository.StackVisitor;

/**
 * Stand-in for the FLAS compiler's ExprGeneratorJS: pushed on the stack for one expression, it
 * passes the expression's JS to the handler below when the expression is done.
 */
public class ExprGeneratorJS implements RepositoryVisitor, ResultAware {
	private final JSFunctionState state;
	private final StackVisitor sv;
	private final JSBlockCreator block;
	private final List<JSExpr> parts = new ArrayList<>();

	public ExprGeneratorJS(JSFunctionState state, StackVisitor sv, JSBlockCreator block, boolean isTop) {
		this.state = state;
		this.sv = sv;
		this.block = block;
		sv.push(this);
	}

	@Override
	public void visitExpr(Expr expr, int nargs) {
		new ExprGeneratorJS(state, sv, block, false);
	}

	@Override
	public void visitStringLiteral(StringLiteral sl) {
		sv.result(new JSString(sl.text));
	}

	@Override
	public void visitUnresolvedVar(UnresolvedVar var, int nargs) {
		if (var.defn() instanceof IntroduceVar)
			sv.result(new JSLiteral(state.introduction((IntroduceVar) var.defn()).js() + ".introduced()"));
		else
			sv.result(new JSLiteral(var.defn().name().jsName()));
	}

	@Override
	public void leaveApplyExpr(ApplyExpr expr) {
		StringBuilder sb = new StringBuilder(parts.get(0).js() + "(_cxt");
		for (JSExpr a : parts.subList(1, parts.size()))
			sb.append(", " + a.js());
		sv.result(new JSLiteral(sb + ")"));
	}

	@Override
	public void result(Object r) {
		parts.add((JSExpr) r);
	}
}
