package org.rallavan.servlet.tda;

/** A request processor given the request's cookies that it names. */
public interface CookieAware {
	String[] cookiesWanted();

	void cookie(String name, String value);
}
