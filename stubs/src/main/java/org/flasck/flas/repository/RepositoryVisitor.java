package org.flasck.flas.repository;

import org.flasck.flas.commonBase.ApplyExpr;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.parsedForm.st.SystemTest;
import org.flasck.flas.parsedForm.st.SystemTestStage;

/** Stand-in for the FLAS compiler's RepositoryVisitor: what the traverser calls as it walks; each visitor takes what it needs. */
public interface RepositoryVisitor {
	default void visitTypeReference(TypeReference tr, boolean expectPolys, int exprNargs) {
	}

	default void visitUnresolvedVar(UnresolvedVar var, int nargs) {
	}

	default void visitExpr(Expr expr, int nargs) {
	}

	default void visitStringLiteral(StringLiteral sl) {
	}

	default void leaveApplyExpr(ApplyExpr expr) {
	}

	default void visitSystemTest(SystemTest st) {
	}

	default void leaveSystemTest(SystemTest st) {
	}

	default void visitSystemTestStage(SystemTestStage stage) {
	}

	default void leaveSystemTestStage(SystemTestStage stage) {
	}
}
