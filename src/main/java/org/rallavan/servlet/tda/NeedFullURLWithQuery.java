package org.rallavan.servlet.tda;

/** A request processor given the request's full URL with its query. */
public interface NeedFullURLWithQuery {
	void fullURLWithQuery(String url);
}
