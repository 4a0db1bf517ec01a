package org.rallavan.servlet.tda;

/** A processor given the query and form parameters of its request. */
public interface RequestQueryAndPostParameters {
	void stringValue(String name, String value, ParameterSource source);
}
