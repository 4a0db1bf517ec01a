// Stands in for the FLAS test runner's "not found" failure.
package org.flasck.jvm.fl;

public class NotFound extends FlasTestException {
	public NotFound(String what) {
		super("not found: " + what);
	}
}
