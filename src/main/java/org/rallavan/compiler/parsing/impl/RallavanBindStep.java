package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Step built from "rallavan bind". It introduces var with type tr, and ziid is the first expression
 * parsed after the var name.
 */
public class RallavanBindStep implements UnitTestStep {
	public final Expr rallavanName;
	private final TypeReference tr;
	private final IntroduceVar var;
	private final Expr ziid;

	public RallavanBindStep(Expr rallavanName, TypeReference tr, IntroduceVar var, Expr expr) {
		this.rallavanName = rallavanName;
		this.tr = tr;
		this.var = var;
		this.ziid = expr;
	}

	@Override
	public TypeReference typeRef() {
		return tr;
	}

	@Override
	public IntroduceVar introducedVar() {
		return var;
	}

	public Expr ziid() {
		return ziid;
	}

	public String toString() {
		return "bind["+var+"]'";
	}
}
