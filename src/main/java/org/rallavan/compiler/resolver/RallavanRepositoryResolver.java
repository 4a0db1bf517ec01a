package org.rallavan.compiler.resolver;

import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.resolver.RepositoryResolver;
import org.flasck.flas.tc3.NamedType;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.parsing.impl.RallavanBindPersonaStep;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.traverser.impl.RallavanLeafAdapter;

// All of this looks SO similar to RallavanConvertor
// I wonder about being able to merge them somehow ...
public class RallavanRepositoryResolver extends RallavanLeafAdapter {

	@Override
	public void visitSecondaryDefn(RepositoryVisitor visitor, SecondaryDefn e) {
		if (e.contains == null)
			return;
		// RallavanTraverser hands this module only to visitors in the RepositoryResolver phase, so
		// the cast holds there.
		RepositoryResolver rr = (RepositoryResolver) visitor;
		rr.pushScope(e.fullName);
		visitor.visitTypeReference(e.contains, false, 0);
		rr.popScope();
		NamedType ofType = e.contains.defn();
		if (ofType == null)
			return; // error from above
		// Fields are looked up in the contained type's scope, so each name must be a member of
		// that type.
		rr.pushScope(ofType.name());
		for (UnresolvedVar f : e.fields) 
			visitor.visitUnresolvedVar(f, 0);
		rr.popScope();
	}
	
	@Override
	public void leaveBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
		// Resolve first, because bindType reads defn(), and this visit fills it in.
		visitor.visitTypeReference(s.typeRef(), true, -1);
		s.introducedVar().bindType(s.typeRef().defn());
	}
	
	@Override
	public void leaveBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s) {
		visitor.visitTypeReference(s.typeRef(), true, -1);
		s.introducedVar().bindType(s.typeRef().defn());
	}
}
