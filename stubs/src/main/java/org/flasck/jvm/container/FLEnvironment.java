// Stands in for the FLAS runtime's environment.
package org.flasck.jvm.container;

public interface FLEnvironment {
	default ClassLoader getLoader() {
		return getClass().getClassLoader();
	}
}
