// Stands in for the FLAS test runner's bridge between JavaScript tests and Java modules.
package org.flasck.flas.testrunner;

import org.zinutils.sync.LockingCounter;

public interface JSJavaBridge {
	LockingCounter getTestCounter();
	void transport(Object toRallavan);
	/** Text for the JS side, from the Java side of its transport. */
	void deliver(String text);
}
