/*
 * Holds the instance expression and the quoted user name from one rallavan user line, kept in
 * public final fields.
 */
package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

public class RallavanUserStep implements UnitTestStep {
	public final Expr name;
	public final StringLiteral user;

	public RallavanUserStep(Expr rallavanName, StringLiteral user) {
		this.name = rallavanName;
		this.user = user;
	}
}
