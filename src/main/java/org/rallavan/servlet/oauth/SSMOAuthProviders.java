/*
 * Builds the set of OIDC identity providers for one environment. The constructor reads a
 * comma-separated provider list from SSM, then starts, for every provider, two decrypted SSM
 * lookups and a background thread that fetches the discovery document and signing keys, so all
 * fetches overlap. It then waits on each provider in turn and stores the resulting
 * IdentityProvider in a map keyed by provider name. get() reduces a URL or host string to that
 * key.
 */
package org.rallavan.servlet.oauth;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ziwsh.intf.Param;
import org.zinutils.exceptions.HaventConsideredThisException;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.utils.FileUtils;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.profiles.ProfileFile;
import software.amazon.awssdk.services.ssm.SsmAsyncClient;
import software.amazon.awssdk.services.ssm.model.GetParameterRequest;
import software.amazon.awssdk.services.ssm.model.GetParameterResponse;
import software.amazon.awssdk.services.ssm.model.ParameterNotFoundException;

/**
 * Reads the OIDC provider list and each provider's client credentials from SSM under
 * "/rallavan/<env>/oidc/", then loads each provider's discovery document and signing keys.
 */
public class SSMOAuthProviders implements OAuthProviders {
	/**
	 * Pending lookups for one provider, created together so that the SSM requests and the HTTP
	 * fetches run at the same time.
	 */
	public static class ProviderInfo {
		private final String provider;
		private final CompletableFuture<GetParameterResponse> clientId;
		private final CompletableFuture<GetParameterResponse> clientSecret;
		/**
		 * Null until readWellKnown assigns it, which providerInfo does straight after
		 * construction.
		 */
		private CompletableFuture<JSONObject> wellknown;
		/**
		 * Filled by the readWellKnown thread before wellknown completes, so the list is complete
		 * once wellknown.get() returns.
		 */
		protected List<PublicKey> keys = new ArrayList<>();

		public ProviderInfo(String provider, CompletableFuture<GetParameterResponse> clientId,
				CompletableFuture<GetParameterResponse> clientSecret) {
			this.provider = provider;
			this.clientId = clientId;
			this.clientSecret = clientSecret;
		}
	}

	public static final Logger logger = LoggerFactory.getLogger("awscontentstore");
	private final CloseableHttpClient cli = HttpClientBuilder.create().build();
	/**
	 * Holds only providers whose configuration succeeded; a provider that failed is simply absent.
	 */
	private final Map<String, IdentityProvider> providers = new TreeMap<>();
	private final String env;
	private final URI redirectUri;

	public SSMOAuthProviders(@Param("environment") String env, @Param("rallavanUri") String rallavanUri, @Param("redirectUri") String redirectUri) {
		this.env = env;
		this.redirectUri = URI.create(rallavanUri).resolve(redirectUri);
		AwsCredentialsProvider credentials;
		String profile = System.getProperty("aws.profile");
		logger.info("creating SSMOAuthProviders with profile "+profile+" and env "+env);
		// Setting the aws.profile system property selects a named profile; otherwise the SDK's
		// default credential chain is used.
		if (profile != null) {
			// read the named profile from the user's AWS credentials file
			Path profilePath = new File(System.getProperty("user.home") + "/.aws/credentials").toPath();
			credentials = ProfileCredentialsProvider.builder()
					.profileFile(ProfileFile.builder().content(profilePath).type(ProfileFile.Type.CREDENTIALS).build())
					.profileName(profile)
					.build();
		} else
			credentials = DefaultCredentialsProvider.create();
		SsmAsyncClient ssmClient = SsmAsyncClient.builder()
			.credentialsProvider(credentials)
			.build();
		try {
			try {
				GetParameterRequest gpr = GetParameterRequest.builder().name("/rallavan/" + env + "/oidc/providers").build();
				CompletableFuture<GetParameterResponse> parameter = ssmClient.getParameter(gpr);
				// The value is split on commas without trimming, so each piece is used verbatim as
				// the host name and map key.
				List<String> provs = Arrays.asList(parameter.get().parameter().value().split(","));
				List<ProviderInfo> pis = new ArrayList<>();
				// Every provider's requests are started before any is waited on.
				for (String s : provs) {
					logger.info("Attempting to configure OIDC for "+s);
					pis.add(providerInfo(ssmClient, s));
				}
				for (ProviderInfo pi : pis) {
					// A failure for one provider is logged and skipped so the others still get
					// configured.
					try {
						IdentityProvider ip = configureProvider(pi);
						providers.put(pi.provider, ip);
						logger.info("Configured OIDC for "+pi.provider);
					} catch (ParameterNotFoundException | ExecutionException ex) {
						logger.error("failed to configure provider " + pi.provider, ex);
					}
				}
			} catch (ExecutionException ex) {
				// Rethrowing the cause lets the outer handlers match the real SDK exception rather
				// than the wrapper.
				throw ex.getCause();
			}
		} catch (ParameterNotFoundException ex) {
			// A missing provider list leaves the map empty, and the constructor still succeeds.
			logger.error("No OIDC providers found for " + env);
		} catch (SdkClientException ex) {
			logger.error("Failed to read SSM for " + env + " as " + profile, ex);
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		} finally {
			// The client is closed only after the waits above have run or the constructor has
			// failed.
			ssmClient.close();
		}
	}

	/**
	 * Returns at once with futures; nothing here blocks.
	 */
	private ProviderInfo providerInfo(SsmAsyncClient ssmClient, String provider) throws Exception {
		// For env "prod" and provider "accounts.example.com" this gives
		// "/rallavan/prod/oidc/accounts.example.com", with "/client-id" and "/client-secret"
		// appended.
		String prefix = "/rallavan/" + env + "/oidc/" + provider;
		GetParameterRequest clientIdRequest = GetParameterRequest.builder().name(prefix + "/client-id").withDecryption(true).build();
		CompletableFuture<GetParameterResponse> clientId = ssmClient.getParameter(clientIdRequest);
		GetParameterRequest secretRequest = GetParameterRequest.builder().name(prefix + "/client-secret").withDecryption(true).build();
		CompletableFuture<GetParameterResponse> clientSecret = ssmClient.getParameter(secretRequest);
		ProviderInfo pi = new ProviderInfo(provider, clientId, clientSecret);
		readWellKnown(pi);
		return pi;
	}

	private IdentityProvider configureProvider(ProviderInfo pi) throws Exception {
		// Any failure in the discovery thread surfaces here as an ExecutionException, which the
		// constructor's loop catches.
		JSONObject wk = pi.wellknown.get(); // This should block
		String auth = wk.getString("authorization_endpoint");
		String token = wk.getString("token_endpoint");
		String jwks = wk.getString("jwks_uri");
		// The same keys list filled by the discovery thread is handed over, not a copy made here.
		IdentityProvider ret = new IdentityProvider(pi.provider, pi.clientId.get().parameter().value(), pi.clientSecret.get().parameter().value(), auth, token, jwks, pi.keys);
		ret.create(redirectUri);
		return ret;
	}

	private void readWellKnown(ProviderInfo pi) {
		CompletableFuture<JSONObject> ret = new CompletableFuture<JSONObject>();
		// One new thread per provider; the future completes only after the keys are read, so
		// waiting on it also waits for the keys.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpGet get = new HttpGet("https://"+pi.provider+"/.well-known/openid-configuration");
					try (CloseableHttpResponse response = cli.execute(get)) {
						String json = new String(FileUtils.readAllStream(response.getEntity().getContent()));
						JSONObject wk = new JSONObject(json);
						String jwks = wk.getString("jwks_uri");
						logger.info("reading keys for " + pi.provider + " from " + jwks);
						readKeys(jwks, pi.keys);
						logger.info("finished reading WK for " + pi.provider);
						ret.complete(wk);
					}
				} catch (Throwable t) {
					// Failures while reading keys or parsing JSON also end up here, so the caller
					// of get() sees them.
					ret.completeExceptionally(t);
				}
			}}).start();
		pi.wellknown = ret;
	}

	/**
	 * Appends one key per JWK entry; an entry that cannot be parsed stops the loop, and keys added
	 * before it stay in the list.
	 */
	private void readKeys(String jwks_uri, List<PublicKey> keys) throws Exception {
		HttpGet get = new HttpGet(jwks_uri);
		try (CloseableHttpResponse response = cli.execute(get)) {
			String json = new String(FileUtils.readAllStream(response.getEntity().getContent()));
			JSONObject ko = new JSONObject(json);
			JSONArray arr = ko.getJSONArray("keys");
			for (int i=0;i<arr.length();i++)
				keys.add(extractPublicKeyFrom(arr.getJSONObject(i)));
		}
	}

	private PublicKey extractPublicKeyFrom(JSONObject object) throws Exception {
		String alg = object.getString("alg");
		// JWK values are base64url, and this decoder accepts them with or without padding.
		Base64.Decoder decoder = Base64.getUrlDecoder();
		switch (alg) {
		case "RS256": {
			byte[] modulus = decoder.decode(object.getString("n"));
			byte[] exp = decoder.decode(object.getString("e"));
			// Signum 1 keeps a modulus whose first byte has its high bit set positive.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exp));
			KeyFactory factory = KeyFactory.getInstance("RSA");
			return factory.generatePublic(spec);
		}
		case "ES256": {
			String crv = object.getString("crv");
			byte[] x = decoder.decode(object.getString("x"));
			byte[] y = decoder.decode(object.getString("y"));
			// This needs the BouncyCastle provider registered under "BC" (adding it again does nothing).
			Security.addProvider(new BouncyCastleProvider());
			KeyFactory factory = KeyFactory.getInstance("EC", "BC");
			// The JWK curve name, such as "P-256", is looked up in BouncyCastle's named-curve
			// table.
			ECNamedCurveParameterSpec pspec = ECNamedCurveTable.getParameterSpec(crv);
			ECCurve curve = pspec.getCurve();
			ECPoint point = curve.createPoint(new BigInteger(1, x), new BigInteger(1, y));
			ECPublicKeySpec spec = new ECPublicKeySpec(point, pspec);
			return factory.generatePublic(spec);
		}
		default:
			// Any other alg value, such as "PS256", is rejected.
			throw new HaventConsideredThisException("cannot handle algorithm " + alg);
		}
	}

	@Override
	public IdentityProvider get(String provider) {
		provider = provider.replace("https://", "").replace("http://", "").replaceFirst(":.*", "").replaceFirst("/.*", "");
		return providers.get(provider);
	}
}
