package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Step built from "rallavan hasbench". It takes two quoted strings, the arena id and then the bench
 * name.
 */
public class RallavanHasBenchStep implements UnitTestStep {
	public final Expr name;
	public final StringLiteral arenaId;
	public final StringLiteral bench;

	public RallavanHasBenchStep(Expr rallavanName, StringLiteral arenaId, StringLiteral bench) {
		this.name = rallavanName;
		this.arenaId = arenaId;
		this.bench = bench;
	}
}
