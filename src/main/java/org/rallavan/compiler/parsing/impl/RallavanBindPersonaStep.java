/*
 * Carries one parsed persona binding as a system test step: the instance expression, the declared
 * type, the variable it introduces and three expressions. The type and the variable are handed
 * back through the UnitTestStep methods typeRef and introducedVar. The instance and the three
 * expressions are read straight from public final fields.
 */
package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Step built from "rallavan bindpersona". The arena, bench and identity expressions are kept in the
 * order they were written.
 */
public class RallavanBindPersonaStep implements UnitTestStep {
	public final Expr rallavanName;
	private final TypeReference tr;
	private final IntroduceVar var;
	public final Expr arena;
	public final Expr bench;
	public final Expr identity;

	public RallavanBindPersonaStep(Expr rallavanName, TypeReference tr, IntroduceVar var, Expr arena, Expr bench, Expr identity) {
		this.rallavanName = rallavanName;
		this.tr = tr;
		this.var = var;
		this.arena = arena;
		this.bench = bench;
		this.identity = identity;
	}

	@Override
	public TypeReference typeRef() {
		return tr;
	}

	@Override
	public IntroduceVar introducedVar() {
		return var;
	}

	public String toString() {
		return "bindPersona["+var+"]'";
	}
}
