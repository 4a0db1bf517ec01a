package org.flasck.jvm;

/** Replacement for the FLAS runtime's J: the names of runtime types that generated code refers to. */
public class J {
	public static final String FLEVALCONTEXT = "org.flasck.jvm.FLEvalContext";
}
