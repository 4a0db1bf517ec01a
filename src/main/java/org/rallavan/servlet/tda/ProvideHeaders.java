package org.rallavan.servlet.tda;

/** A processor given each header of the request. */
public interface ProvideHeaders {
	void header(String name, String value);
}
