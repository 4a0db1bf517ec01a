package org.flasck.flas.parsedForm.st;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.parsedForm.ut.UnitTestStep;

/** Stand-in for the FLAS compiler's SystemTestStage: a named stage of a system test and its steps. */
public class SystemTestStage {
	public final String name;
	public final List<UnitTestStep> steps = new ArrayList<>();

	public SystemTestStage(String name) {
		this.name = name;
	}

	public void other(UnitTestStep step) {
		steps.add(step);
	}
}
