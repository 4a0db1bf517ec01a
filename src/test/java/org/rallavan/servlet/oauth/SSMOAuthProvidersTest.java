/*
 * Checks that the provider registry built from the parameter store resolves providers by URL. With
 * a list it finds client credentials, discovery endpoints and one key per signing algorithm; with
 * no list it yields none; and an entry that cannot be configured is dropped while the next is
 * kept.
 */
package org.rallavan.servlet.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.Test;

import standin.SSMStandIn;

public class SSMOAuthProvidersTest {
	@Test
	public void providersComeFromSSMWithTheirDiscoveryAndKeys() throws Exception {
		try (OIDCStandIns s = new OIDCStandIns(true, "RS256", "ES256")) {
			SSMOAuthProviders providers = new SSMOAuthProviders("test", "https://rallavan.example.com", "/oauth/redirect");
			// The lookup uses a full authorize URL with an explicit port, and still finds the
			// provider registered by bare address.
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

	@Test
	public void aProviderThatCannotBeConfiguredIsSkippedAndTheNextIsKept() throws Exception {
		try (OIDCStandIns s = new OIDCStandIns(false, "RS256")) {
			File params = File.createTempFile("ssm", ".json");
			String at = "/rallavan/test/oidc/" + s.provider;
			Files.writeString(params.toPath(), new JSONObject().put("/rallavan/test/oidc/providers", "127.0.0.0," + s.provider).put(at + "/client-id", "rallavan-client").put(at + "/client-secret", "hush").toString());
			SSMStandIn ssm = new SSMStandIn(0, params);
			System.setProperty("aws.endpointUrlSsm", "http://127.0.0.1:" + ssm.port());
			try {
				SSMOAuthProviders providers = new SSMOAuthProviders("test", "https://rallavan.example.com", "/oauth/redirect");
				assertNull(providers.get("127.0.0.0"));
				assertEquals("rallavan-client", providers.get(s.provider).clientId);
			} finally {
				ssm.stop();
			}
		}
	}
}
