package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.parsedForm.ut.UnitTestStep;

/**
 * Step built from "rallavan hasentitylink". It takes the bench id and then the entity id, both as
 * quoted strings.
 */
public class RallavanHasEntityLinkStep implements UnitTestStep {
	public final Expr name;
	public final StringLiteral benchId;
	public final StringLiteral entityId;

	public RallavanHasEntityLinkStep(Expr rallavanName, StringLiteral benchId, StringLiteral entityId) {
		this.name = rallavanName;
		this.benchId = benchId;
		this.entityId = entityId;
	}

}
