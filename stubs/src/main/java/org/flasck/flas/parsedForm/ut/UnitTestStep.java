package org.flasck.flas.parsedForm.ut;

import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.TypeReference;

/** Stand-in for the FLAS compiler's UnitTestStep: one step of a test; a step that binds a variable gives its type and variable. */
public interface UnitTestStep {
	default TypeReference typeRef() {
		return null;
	}

	default IntroduceVar introducedVar() {
		return null;
	}
}
