package org.flasck.flas.repository;

import java.util.List;

import org.flasck.flas.commonBase.ApplyExpr;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.compiler.modules.TraverserModule;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parsedForm.StructField;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.parsedForm.st.SystemTest;
import org.flasck.flas.parsedForm.st.SystemTestStage;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Stand-in for the FLAS compiler's Traverser: walks the repository for one phase's visitor, giving
 * each entry and test step first to the traverser modules.
 */
public class Traverser {
	private final RepositoryVisitor visitor;
	private final List<TraverserModule> modules;

	public Traverser(RepositoryVisitor visitor, List<TraverserModule> modules) {
		this.visitor = visitor;
		this.modules = modules;
	}

	public void doTraversal(Repository repository) {
		for (RepositoryEntry e : repository.entries())
			visitEntry(e);
	}

	private void visitEntry(RepositoryEntry e) {
		for (TraverserModule m : modules)
			if (m.visitEntry(this, visitor, e))
				return;
		if (e instanceof StructDefn) {
			for (StructField f : ((StructDefn) e).fields)
				visitor.visitTypeReference(f.type, false, 0);
		} else if (e instanceof SystemTest) {
			SystemTest st = (SystemTest) e;
			visitor.visitSystemTest(st);
			for (SystemTestStage stage : st.stages) {
				visitor.visitSystemTestStage(stage);
				for (UnitTestStep s : stage.steps)
					visitStep(s);
				visitor.leaveSystemTestStage(stage);
			}
			visitor.leaveSystemTest(st);
		}
	}

	private void visitStep(UnitTestStep s) {
		for (TraverserModule m : modules)
			if (m.visitUnitTestStep(this, visitor, s))
				return;
	}

	public void visitExpr(Expr expr, int nargs) {
		visitor.visitExpr(expr, nargs);
		if (expr instanceof StringLiteral)
			visitor.visitStringLiteral((StringLiteral) expr);
		else if (expr instanceof UnresolvedVar)
			visitor.visitUnresolvedVar((UnresolvedVar) expr, nargs);
		else if (expr instanceof ApplyExpr) {
			ApplyExpr ae = (ApplyExpr) expr;
			visitExpr((Expr) ae.fn, ae.args.size());
			for (Object a : ae.args)
				visitExpr((Expr) a, 0);
			visitor.leaveApplyExpr(ae);
		}
	}
}
