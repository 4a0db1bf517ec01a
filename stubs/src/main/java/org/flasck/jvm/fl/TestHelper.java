// Stands in for the FLAS test runner's helper: the environment a JVM system test runs in.
package org.flasck.jvm.fl;

import org.zinutils.sync.LockingCounter;

public interface TestHelper {
	LockingCounter getTestCounter();
}
