package org.rallavan.servlet.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

public class SSMOAuthProvidersTest {
	@Test
	public void providersComeFromSSMWithTheirDiscoveryAndKeys() throws Exception {
		try (OIDCStandIns s = new OIDCStandIns(true, "RS256", "ES256")) {
			SSMOAuthProviders providers = new SSMOAuthProviders("test", "https://rallavan.example.com", "/oauth/redirect");
			IdentityProvider p = providers.get("https://" + s.provider + ":443/authorize");
			assertEquals("rallavan-client", p.clientId);
			assertEquals("https://" + s.provider + "/token", p.tokenEndpoint);
			assertEquals("RSA", p.keys.get(0).getAlgorithm());
			assertEquals("EC", p.keys.get(1).getAlgorithm());
			assertNotNull(p.client);
			assertNull(providers.get("https://elsewhere.example.com/"));
		}
	}

	@Test
	public void aMissingProviderListLeavesNoProviders() throws Exception {
		try (OIDCStandIns s = new OIDCStandIns(false, "RS256")) {
			assertNull(new SSMOAuthProviders("test", "https://rallavan.example.com", "/oauth/redirect").get(s.provider));
		}
	}
}
