/*
 * Declares the callbacks that RallavanTraverser makes on the Rallavan module it finds for the
 * current phase. An entry gets one visitSecondaryDefn call. Each step type gets a visit and a
 * leave call with the traverser's walk of that step's expressions in between, so a module can act
 * before those expressions are visited, after them, or both.
 */
package org.rallavan.compiler.traverser.impl;

import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.repository.RepositoryVisitor;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.parsing.impl.RallavanBindPersonaStep;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.parsing.impl.RallavanDataStep;
import org.rallavan.compiler.parsing.impl.RallavanDumpStep;
import org.rallavan.compiler.parsing.impl.RallavanHasBenchStep;
import org.rallavan.compiler.parsing.impl.RallavanHasEntityLinkStep;
import org.rallavan.compiler.parsing.impl.RallavanUserStep;

/**
 * These are the hooks a module receives for Rallavan entries and unit test steps. Each step has a
 * visit/leave pair, called before and after the traverser walks that step's expressions.
 */
public interface RallavanTraversalProcessor extends TraversalProcessor {

	/**
	 * This has no leave counterpart. RallavanTraverser calls it once for each SecondaryDefn entry
	 * and then tells the traverser not to walk that entry, so any walking of its parts is left to
	 * the module.
	 */
	void visitSecondaryDefn(RepositoryVisitor visitor, SecondaryDefn e);

	void visitDataStep(RepositoryVisitor visitor, RallavanDataStep s);
	void leaveDataStep(RepositoryVisitor visitor, RallavanDataStep s);
	void visitUserStep(RepositoryVisitor visitor, RallavanUserStep s);
	void leaveUserStep(RepositoryVisitor visitor, RallavanUserStep s);
	void visitDumpStep(RepositoryVisitor visitor, RallavanDumpStep s);
	void leaveDumpStep(RepositoryVisitor visitor, RallavanDumpStep s);
	/**
	 * Between this pair the traverser walks both the name and the ziid expressions of the bind
	 * step.
	 */
	void visitBindStep(RepositoryVisitor visitor, RallavanBindStep s);
	void leaveBindStep(RepositoryVisitor visitor, RallavanBindStep s);
	/**
	 * Between this pair the traverser walks four expressions: name, arena, bench and identity.
	 */
	void visitBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s);
	void leaveBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s);
	void visitHasBenchStep(RepositoryVisitor visitor, RallavanHasBenchStep s);
	void leaveHasBenchStep(RepositoryVisitor visitor, RallavanHasBenchStep s);
	void visitHasEntityLinkStep(RepositoryVisitor visitor, RallavanHasEntityLinkStep s);
	void leaveHasEntityLinkStep(RepositoryVisitor visitor, RallavanHasEntityLinkStep s);

}
