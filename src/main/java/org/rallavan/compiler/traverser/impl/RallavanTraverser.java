/*
 * Fits Rallavan repository entries and unit test steps into the general traversal by handing them
 * to the Rallavan module that belongs to the current visitor's phase. For each item it asks a
 * ModuleExtensible visitor for a module, given a Rallavan class and a phase class; a null answer
 * means the visitor is not in that phase. Entries are offered to the resolver, convertor,
 * generator and flim-writer pairs, and steps to the first three only. The boolean it returns tells
 * the traverser whether the item has already been dealt with and must not be walked in the usual
 * way.
 */
package org.rallavan.compiler.traverser.impl;

import org.flasck.flas.compiler.ModuleExtensible;
import org.flasck.flas.compiler.jsgen.JSGenerator;
import org.flasck.flas.compiler.modules.TraverserModule;
import org.flasck.flas.method.ConvertRepositoryMethods;
import org.flasck.flas.parsedForm.ut.UnitTestStep;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.Traverser;
import org.flasck.flas.repository.flim.FlimVisitor;
import org.flasck.flas.resolver.RepositoryResolver;
import org.rallavan.compiler.flim.RallavanFlimWriter;
import org.rallavan.compiler.gen.RallavanConvertor;
import org.rallavan.compiler.gen.RallavanGenerator;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.parsing.impl.RallavanBindPersonaStep;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.parsing.impl.RallavanDataStep;
import org.rallavan.compiler.parsing.impl.RallavanDumpStep;
import org.rallavan.compiler.parsing.impl.RallavanHasBenchStep;
import org.rallavan.compiler.parsing.impl.RallavanHasEntityLinkStep;
import org.rallavan.compiler.parsing.impl.RallavanUserStep;
import org.rallavan.compiler.resolver.RallavanRepositoryResolver;

public class RallavanTraverser implements TraverserModule {

	/**
	 * Every pair is tried in turn, whatever the earlier attempts did. For an entry that is not a
	 * SecondaryDefn the attempts do nothing, and returning false lets the traverser walk it
	 * normally.
	 */
	@Override
	public boolean visitEntry(Traverser traverser, RepositoryVisitor visitor, RepositoryEntry e) {
		attempt(traverser, visitor, e, RallavanRepositoryResolver.class, RepositoryResolver.class);
		attempt(traverser, visitor, e, RallavanConvertor.class, ConvertRepositoryMethods.class);
		attempt(traverser, visitor, e, RallavanGenerator.class, JSGenerator.class);
		attempt(traverser, visitor, e, RallavanFlimWriter.class, FlimVisitor.class);
		// returning true for a SecondaryDefn tells the traverser that we don't want it to explicitly walk it
		return (e instanceof SecondaryDefn);
	}

	/**
	 * isa names the Rallavan module class and phase names the visitor class it comes from. The
	 * result of forModule is cast to RallavanTraversalProcessor, so any module registered under
	 * isa must implement that interface.
	 */
	private void attempt(Traverser traverser, RepositoryVisitor visitor, RepositoryEntry e, Class<? extends RallavanTraversalProcessor> isa, Class<? extends RepositoryVisitor> phase) {
		// Visitors without module support get no Rallavan callbacks at all.
		if (!(visitor instanceof ModuleExtensible))
			return;
		RallavanTraversalProcessor module = (RallavanTraversalProcessor) ((ModuleExtensible)visitor).forModule(isa, phase);
		if (module != null) {
			if (e instanceof SecondaryDefn) {
				module.visitSecondaryDefn(visitor, (SecondaryDefn)e);
			}
		}
	}

	/**
	 * Unlike visitEntry, this stops at the first phase whose module handles the step. Steps are
	 * never offered to the flim writer.
	 */
	@Override
	public boolean visitUnitTestStep(Traverser traverser, RepositoryVisitor visitor, UnitTestStep s) {
		if (visitor instanceof ModuleExtensible) {
			// Take a RallavanDumpStep and a resolver-phase visitor: the first consider finds the
			// module, runs visitDumpStep, walks the step's name, runs leaveDumpStep and returns
			// true, so the other phases are never asked.
			if (consider(traverser, visitor, s, RallavanRepositoryResolver.class, RepositoryResolver.class))
				return true;
			if (consider(traverser, visitor, s, RallavanConvertor.class, ConvertRepositoryMethods.class))
				return true;
			if (consider(traverser, visitor, s, RallavanGenerator.class, JSGenerator.class))
				return true;
		}
		// Any Rallavan step claims the traversal even when no module handled it, so the traverser
		// does not walk these steps itself.
		return (s instanceof RallavanDataStep) || (s instanceof RallavanUserStep) || (s instanceof RallavanDumpStep) || (s instanceof RallavanBindStep) || (s instanceof RallavanBindPersonaStep) || (s instanceof RallavanHasBenchStep) || (s instanceof RallavanHasEntityLinkStep);
	}

	/**
	 * This returns true once the step is dispatched. It returns false when this phase has no
	 * module or the step is not one of the Rallavan step types.
	 */
	private boolean consider(Traverser traverser, RepositoryVisitor visitor, UnitTestStep s, Class<? extends RallavanTraversalProcessor> isa, Class<? extends RepositoryVisitor> phase) {
		// The caller has already checked for ModuleExtensible, so this cast is only reached with
		// visitors that support modules.
		RallavanTraversalProcessor module = (RallavanTraversalProcessor) ((ModuleExtensible)visitor).forModule(isa, phase);
		if (module != null) {
			if (s instanceof RallavanDataStep) {
				RallavanDataStep dataStep = (RallavanDataStep) s;
				module.visitDataStep(visitor, dataStep);
				// Every branch keeps the same order: visit hook, then the walk of the step's
				// expressions, then leave hook. A leave hook therefore runs only after those
				// expressions have been walked.
				traverser.visitExpr(dataStep.name, 0);
				module.leaveDataStep(visitor, dataStep);
				return true;
			} else if (s instanceof RallavanUserStep) {
				RallavanUserStep userStep = (RallavanUserStep) s;
				module.visitUserStep(visitor, userStep);
				traverser.visitExpr(userStep.name, 0);
				module.leaveUserStep(visitor, userStep);
				return true;
			} else if (s instanceof RallavanDumpStep) {
				RallavanDumpStep dumpStep = (RallavanDumpStep) s;
				module.visitDumpStep(visitor, dumpStep);
				traverser.visitExpr(dumpStep.name, 0);
				module.leaveDumpStep(visitor, dumpStep);
				return true;
			} else if (s instanceof RallavanHasBenchStep) {
				RallavanHasBenchStep benchStep = (RallavanHasBenchStep) s;
				module.visitHasBenchStep(visitor, benchStep);
				traverser.visitExpr(benchStep.name, 0);
				module.leaveHasBenchStep(visitor, benchStep);
				return true;
			} else if (s instanceof RallavanHasEntityLinkStep) {
				RallavanHasEntityLinkStep linkStep = (RallavanHasEntityLinkStep) s;
				module.visitHasEntityLinkStep(visitor, linkStep);
				traverser.visitExpr(linkStep.name, 0);
				module.leaveHasEntityLinkStep(visitor, linkStep);
				return true;
			} else if (s instanceof RallavanBindStep) {
				RallavanBindStep bindStep = (RallavanBindStep) s;
				module.visitBindStep(visitor, bindStep);
				traverser.visitExpr(bindStep.rallavanName, 0);
				// The name is walked before the ziid. Both are walked before leaveBindStep, where
				// the resolver binds the introduced variable's type.
				traverser.visitExpr(bindStep.ziid(), 0);
				module.leaveBindStep(visitor, bindStep);
				return true;
			} else if (s instanceof RallavanBindPersonaStep) {
				RallavanBindPersonaStep personaStep = (RallavanBindPersonaStep) s;
				module.visitBindPersonaStep(visitor, personaStep);
				traverser.visitExpr(personaStep.rallavanName, 0);
				// Four expressions are walked here, in a fixed order: name, arena, bench,
				// identity.
				traverser.visitExpr(personaStep.arena, 0);
				traverser.visitExpr(personaStep.bench, 0);
				traverser.visitExpr(personaStep.identity, 0);
				module.leaveBindPersonaStep(visitor, personaStep);
				return true;
			}
		}
		// This is also reached for a step that is not a Rallavan type. In that case
		// visitUnitTestStep ends up returning false, and the traverser walks the step itself.
		return false;
	}
}
