package org.flasck.flas.compiler.modules;

import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.repository.Repository;

/** Stand-in for the FLAS compiler's ProvideBuiltins: a module that adds built-in definitions to the repository. */
public interface ProvideBuiltins {
	void applyTo(ErrorReporter errors, Repository repository);
}
