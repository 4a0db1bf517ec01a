/*
 * Two-step login: begin gives the provider URL; handleRedirect finishes it.
 */
package org.rallavan.servlet.oauth;

import java.net.URI;

public interface OAuthFlow {
	URI begin(String userid, IdentityProvider p);
	void handleRedirect(String userIdToken, URI redirectUrl) throws Exception;
}
