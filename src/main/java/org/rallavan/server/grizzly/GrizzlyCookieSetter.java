package org.rallavan.server.grizzly;

import org.glassfish.grizzly.http.Cookie;
import org.rallavan.servlet.tda.CookieSetter;

/** A cookie to be set on a response; its text is the Set-Cookie header value. */
public class GrizzlyCookieSetter implements CookieSetter {
	final Cookie cookie;

	public GrizzlyCookieSetter(Cookie c) {
		this.cookie = c;
	}

	@Override
	public void setPath(String path) {
		cookie.setPath(path);
	}

	@Override
	public String toString() {
		return cookie.asServerCookieString();
	}
}
