package org.rallavan.servlet.tda;

/** A processor given the segments and variables of its mapped path: {name}, {name:int} or {name:double}; it may take only the strings. */
public interface RequestPathParameters {
	default void hasSegment(String segment) {
	}

	void stringValue(String name, String value, ParameterSource source);

	default void integerValue(String name, int value, ParameterSource source) {
	}

	default void doubleValue(String name, double value, ParameterSource source) {
	}
}
