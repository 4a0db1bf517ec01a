// Stands in for the FLAS test runner's failure of a test step.
package org.flasck.jvm.fl;

public class FlasTestException extends Exception {
	public FlasTestException(String msg) {
		super(msg);
	}
}
