package org.flasck.flas.repository;

import java.util.ArrayDeque;
import java.util.Deque;

import org.flasck.flas.commonBase.ApplyExpr;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.parsedForm.UnresolvedVar;

/**
 * Stand-in for the FLAS compiler's StackVisitor: hands each expression visit to the handler on top;
 * a result pops the top and goes to the handler below.
 */
public class StackVisitor implements NestedVisitor {
	private final Deque<RepositoryVisitor> stack = new ArrayDeque<>();

	@Override
	public void push(RepositoryVisitor handler) {
		stack.push(handler);
	}

	public void result(Object r) {
		stack.pop();
		if (stack.peek() instanceof ResultAware)
			((ResultAware) stack.peek()).result(r);
	}

	public Object top() {
		return stack.peek();
	}

	@Override
	public void visitExpr(Expr expr, int nargs) {
		if (!stack.isEmpty())
			stack.peek().visitExpr(expr, nargs);
	}

	@Override
	public void visitStringLiteral(StringLiteral sl) {
		if (!stack.isEmpty())
			stack.peek().visitStringLiteral(sl);
	}

	@Override
	public void visitUnresolvedVar(UnresolvedVar var, int nargs) {
		if (!stack.isEmpty())
			stack.peek().visitUnresolvedVar(var, nargs);
	}

	@Override
	public void leaveApplyExpr(ApplyExpr expr) {
		if (!stack.isEmpty())
			stack.peek().leaveApplyExpr(expr);
	}
}
