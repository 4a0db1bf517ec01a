package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Step built from "rallavan datastore". It holds the instance expression and the quoted directory
 * string.
 */
public class RallavanDataStep implements UnitTestStep {
	public final Expr name;
	public final StringLiteral dir;

	public RallavanDataStep(Expr rallavanName, StringLiteral dir) {
		this.name = rallavanName;
		this.dir = dir;
	}
}
