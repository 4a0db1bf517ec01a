package org.rallavan.servlet.tda;

/** A request processor given the server's base URI (scheme and host). */
public interface NeedBaseURI {
	void baseUri(String uri);
}
