/*
 * During conversion, entering a bind step constructs an AccessorConvertor on the current
 * NestedVisitor with its other two arguments null, and leaving the step hands a null result to the
 * StackVisitor.
 */
package org.rallavan.compiler.gen;

import org.flasck.flas.method.AccessorConvertor;
import org.flasck.flas.repository.NestedVisitor;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.StackVisitor;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.traverser.impl.RallavanLeafAdapter;
import org.rallavan.compiler.traverser.impl.RallavanTraversalProcessor;

/**
 * Handles bind steps during conversion; all other visits come from RallavanLeafAdapter.
 */
public class RallavanConvertor extends RallavanLeafAdapter implements RallavanTraversalProcessor {

	@Override
	public void visitBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
		new AccessorConvertor((NestedVisitor) visitor, null, null);
	}
	
	@Override
	public void leaveBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
		((StackVisitor)visitor).result(null);
	}
	
}
