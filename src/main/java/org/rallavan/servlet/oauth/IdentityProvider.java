/*
 * Holds one OAuth2 identity provider's settings, the keys used to verify its id_tokens and the
 * client built from them. create must be called with the redirect URI before the flows use client,
 * since client stays null until then.
 */
package org.rallavan.servlet.oauth;

import java.net.URI;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.dmfs.oauth2.client.BasicOAuth2AuthorizationProvider;
import org.dmfs.oauth2.client.BasicOAuth2Client;
import org.dmfs.oauth2.client.BasicOAuth2ClientCredentials;
import org.dmfs.oauth2.client.OAuth2AuthorizationProvider;
import org.dmfs.oauth2.client.OAuth2Client;
import org.dmfs.oauth2.client.OAuth2ClientCredentials;
import org.dmfs.rfc5545.Duration;

public class IdentityProvider {
	public String baseName;
	public String clientId;
	public String secret;
	public String authEndpoint;
	public String tokenEndpoint;
	public String jwks_uri;
	/**
	 * The constructor copies the given keys into this list, so later changes to the caller's list
	 * do not affect it.
	 */
	public final List<PublicKey> keys = new ArrayList<PublicKey>();
	public OAuth2Client client;

	public IdentityProvider(String baseName, String clientId, String secret, String authEndpoint, String tokenEndpoint, String jwks_uri, List<PublicKey> keys) {
		this.baseName = baseName;
		this.clientId = clientId;
		this.secret = secret;
		this.authEndpoint = authEndpoint;
		this.tokenEndpoint = tokenEndpoint;
		this.jwks_uri = jwks_uri;
		this.keys.addAll(keys);
	}

	/**
	 * URI.create throws IllegalArgumentException if either endpoint string is malformed; each call
	 * replaces any earlier client.
	 */
	public void create(URI redirectUrl) {
		// Authorization server
		OAuth2AuthorizationProvider provider = new BasicOAuth2AuthorizationProvider(URI.create(authEndpoint), URI.create(tokenEndpoint),
				new Duration(1, 0, 60 * 60));
		// Client credentials
		OAuth2ClientCredentials credentials = new BasicOAuth2ClientCredentials(clientId, secret);
		// Create the OAuth2Client instance 
		client = new BasicOAuth2Client(provider, credentials, redirectUrl);
	}
}
