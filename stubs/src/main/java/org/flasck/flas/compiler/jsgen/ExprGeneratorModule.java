package org.flasck.flas.compiler.jsgen;

import org.flasck.flas.compiler.jsgen.creators.JSBlockCreator;
import org.flasck.flas.repository.NestedVisitor;
import org.flasck.flas.repository.RepositoryEntry;

/** Stand-in for the FLAS compiler's ExprGeneratorModule: a module that may generate a function or constructor itself. */
public interface ExprGeneratorModule {
	boolean generateFnOrCtor(NestedVisitor sv, JSFunctionState state, JSBlockCreator block, RepositoryEntry defn, String myName, int nargs);
}
