package org.flasck.flas.commonBase.names;

/** Stand-in for the FLAS compiler's NameOfThing: the name of a definition. */
public interface NameOfThing {
	String uniqueName();
	String jsName();
}
