/*
 * Finds a provider by name; DMFSOAuthFlow treats null as unknown.
 */
package org.rallavan.servlet.oauth;

public interface OAuthProviders {
	IdentityProvider get(String name);
}
