package org.flasck.flas.parser.ut;

import org.flasck.flas.commonBase.names.SolidName;

/** Stand-in for the FLAS compiler's TestStepNamer: names the variables a test introduces, inside the test. */
public class TestStepNamer {
	private final SolidName test;

	public TestStepNamer(SolidName test) {
		this.test = test;
	}

	public SolidName nameVar(String var) {
		return new SolidName(test, var);
	}
}
