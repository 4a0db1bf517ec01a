package org.rallavan.servlet.tda;

/** A cookie being set on a response. */
public interface CookieSetter {
	void setPath(String path);
}
