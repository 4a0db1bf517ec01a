// Stands in for the FLAS test runner's bound variable: a script name that a test step binds to a value.
package org.flasck.jvm.container;

import org.zinutils.exceptions.InvalidUsageException;

public class BoundVar {
	private final String name;
	private Object actual;

	public BoundVar(String name) {
		this.name = name;
	}

	public void bindActual(Object actual) {
		if (this.actual != null)
			throw new InvalidUsageException("cannot rebind " + name);
		this.actual = actual;
	}

	public Object introduced() {
		if (actual == null)
			throw new InvalidUsageException("the variable " + name + " has not been bound");
		return actual;
	}
}
