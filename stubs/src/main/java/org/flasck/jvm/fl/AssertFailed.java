// Stands in for the FLAS test runner's failed assertion.
package org.flasck.jvm.fl;

public class AssertFailed extends FlasTestException {
	public final Object expected;
	public final Object actual;

	public AssertFailed(Object expected, Object actual) {
		super("expected: " + expected + " actual: " + actual);
		this.expected = expected;
		this.actual = actual;
	}
}
