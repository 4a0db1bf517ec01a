// Stands in for the FLAS test runner's bridge between JavaScript tests and Java modules.
package org.flasck.flas.testrunner;

import org.zinutils.sync.LockingCounter;

public interface JSJavaBridge {
	LockingCounter getTestCounter();
	void transport(Object toRallavan);
}
