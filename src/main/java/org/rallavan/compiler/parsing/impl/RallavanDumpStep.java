package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Step built from "rallavan dump", which takes nothing beyond the instance name.
 */
public class RallavanDumpStep implements UnitTestStep {
	public final Expr name;

	public RallavanDumpStep(Expr rallavanName) {
		this.name = rallavanName;
	}
}
