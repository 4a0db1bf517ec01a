package org.rallavan.compiler.traverser.impl;

import org.flasck.flas.repository.LeafAdapter;
import org.flasck.flas.repository.RepositoryVisitor;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.parsing.impl.RallavanBindPersonaStep;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.parsing.impl.RallavanDataStep;
import org.rallavan.compiler.parsing.impl.RallavanDumpStep;
import org.rallavan.compiler.parsing.impl.RallavanHasBenchStep;
import org.rallavan.compiler.parsing.impl.RallavanHasEntityLinkStep;
import org.rallavan.compiler.parsing.impl.RallavanUserStep;

// Doesn't get any more boring than this
// But, as it says on the tin ...
public class RallavanLeafAdapter extends LeafAdapter implements RallavanTraversalProcessor {
	/**
	 * This is an exact class match. A subclass such as RallavanRepositoryResolver answers true only
	 * for its own class, never for RallavanLeafAdapter or a sibling subclass.
	 */
	@Override
	public boolean is(Class<?> extension) {
		return extension == this.getClass();
	}

	/**
	 * Every hook here does nothing, so subclasses override only the steps they handle.
	 * RallavanTraverser still walks the expressions of the other steps, but their hooks have no
	 * effect.
	 */
	@Override
	public void visitSecondaryDefn(RepositoryVisitor visitor, SecondaryDefn e) {
	}

	@Override
	public void visitDataStep(RepositoryVisitor visitor, RallavanDataStep s) {
	}
	
	@Override
	public void leaveDataStep(RepositoryVisitor visitor, RallavanDataStep s) {
	}
	
	@Override
	public void visitUserStep(RepositoryVisitor visitor, RallavanUserStep s) {
	}
	
	@Override
	public void leaveUserStep(RepositoryVisitor visitor, RallavanUserStep s) {
	}

	@Override
	public void visitDumpStep(RepositoryVisitor visitor, RallavanDumpStep s) {
	}
	
	@Override
	public void leaveDumpStep(RepositoryVisitor visitor, RallavanDumpStep s) {
	}
	
	/**
	 * This stays empty. RallavanRepositoryResolver binds in leaveBindStep instead, after the step's
	 * expressions have been traversed.
	 */
	@Override
	public void visitBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
	}

	@Override
	public void leaveBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
	}

	@Override
	public void visitBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s) {
	}

	@Override
	public void leaveBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s) {
	}

	@Override
	public void visitHasBenchStep(RepositoryVisitor visitor, RallavanHasBenchStep s) {
	}
	
	@Override
	public void leaveHasBenchStep(RepositoryVisitor visitor, RallavanHasBenchStep s) {
	}

	@Override
	public void visitHasEntityLinkStep(RepositoryVisitor visitor, RallavanHasEntityLinkStep s) {
	}
	
	@Override
	public void leaveHasEntityLinkStep(RepositoryVisitor visitor, RallavanHasEntityLinkStep s) {
	}
}
