package org.rallavan.servlet.tda;

/** A processor given the segments and variables of its mapped path: {name}, {name:int} or {name:double}. */
public interface RequestPathParameters {
	void hasSegment(String segment);

	void stringValue(String name, String value, ParameterSource source);

	void integerValue(String name, int value, ParameterSource source);

	void doubleValue(String name, double value, ParameterSource source);
}
