package org.flasck.flas.compiler.modules;

import org.flasck.flas.errors.ErrorReporter;

/** Stand-in for the FLAS compiler's OptionModule: a module that reads command-line options; it answers how many arguments it used. */
public interface OptionModule {
	int options(ErrorReporter errors, String[] argv, int pos);
}
