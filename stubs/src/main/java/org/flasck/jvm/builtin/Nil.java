// Stands in for the FLAS runtime's empty list.
package org.flasck.jvm.builtin;

import java.util.ArrayList;

import org.flasck.jvm.FLEvalContext;

public class Nil {
	/** A fresh mutable list each call: callers add to the lists they are given. */
	public static Object eval(FLEvalContext cx, Object[] args) {
		return new ArrayList<Object>();
	}
}
