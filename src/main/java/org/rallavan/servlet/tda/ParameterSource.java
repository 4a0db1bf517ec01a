package org.rallavan.servlet.tda;

/** Where a request parameter came from. */
public enum ParameterSource {
	PATH, QUERYPOST;
}
