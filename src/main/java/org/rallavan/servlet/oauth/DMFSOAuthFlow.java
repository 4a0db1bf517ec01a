/*
 * Runs an OAuth2 authorization-code login and keeps the grant state in storage between its two
 * legs. begin serialises the grant state, Base64-encodes it and stores it for one hour. The
 * storage key is built from the unit's host, the session cookie read from the current relation and
 * the given userid; begin then returns the provider's authorization URL. handleRedirect rebuilds
 * the same key, reads the state back and restores the grant against the named provider. It then
 * exchanges the redirect for an access token and checks any id_token against the provider's keys.
 * Both methods need a current unit of work and relation on the calling thread, and handleRedirect
 * must receive the same userid that begin did.
 */
package org.rallavan.servlet.oauth;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.UnsupportedJwtException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.security.PublicKey;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.dmfs.httpessentials.client.HttpRequestExecutor;
import org.dmfs.httpessentials.httpurlconnection.HttpUrlConnectionExecutor;
import org.dmfs.jems.optional.Optional;
import org.dmfs.oauth2.client.OAuth2AccessToken;
import org.dmfs.oauth2.client.OAuth2InteractiveGrant;
import org.dmfs.oauth2.client.grants.AuthorizationCodeGrant;
import org.dmfs.oauth2.client.scope.BasicScope;
import org.dmfs.oauth2.client.tokens.JsonAccessToken;
import org.dmfs.rfc3986.encoding.Precoded;
import org.dmfs.rfc3986.uris.LazyUri;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.UOWHost;
import org.rallavan.interfaces.RelationProvider;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.TDAStorage;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.lowlevel.RetrievedObject;
import org.rallavan.tdastore.lowlevel.TDACreateHandler;
import org.rallavan.tdastore.lowlevel.TDARetrieveHandler;
import org.rallavan.ziwsh.intf.Param;
import org.zinutils.exceptions.CantHappenException;
import org.zinutils.exceptions.WrappedException;

public class DMFSOAuthFlow implements OAuthFlow {
	private final Logger logger = LoggerFactory.getLogger("OAuthFlow");
	private final OAuthProviders providers;
	private final TDAStorage storage;
	private final ZiIdFactory factory;
	private final TxManager txmanager;
	private final RelationProvider relationProvider;
	private final HttpRequestExecutor executor;

	public DMFSOAuthFlow(@Param("oauthproviders") OAuthProviders providers, @Param("storage") TDAStorage storage,
					@Param("idfactory") ZiIdFactory factory, @Param("txmanager") TxManager txmanager, @Param("relationProvider") RelationProvider relationProvider) {
		this.providers = providers;
		this.storage = storage;
		this.factory = factory;
		this.txmanager = txmanager;
		this.relationProvider = relationProvider;
		// Executor for the HTTP token exchange made in handleRedirect.
		executor = new HttpUrlConnectionExecutor();
	}

	@Override
	public URI begin(String userid, IdentityProvider provider) {
		GLUnitOfWork uow = (GLUnitOfWork) txmanager.currentUOW();
		Relation r = relationProvider.getRelation();
		// Session cookie taken from the relation's "userid" slot; with the userid argument it
		// forms the storage key.
		String cookie = (String) uow.read(r, "userid");
		logger.info("have userid = " + userid);
		AuthorizationCodeGrant grant = new AuthorizationCodeGrant(provider.client, new BasicScope("openid"));
		OAuth2InteractiveGrant.OAuth2GrantState state = grant.state();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(state);
			oos.close();
			// For example, cookie "abc.example.org" and userid "u1" give the key part
			// "abc.example.org/u1".
			ZiId tokenId = factory.simple("oauthtoken", uow.trait(UOWHost.class).host, "token", cookie + "/" + userid);
			String serstate = Base64.getEncoder().encodeToString(baos.toByteArray());
			TokenState token = new TokenState(uow);
			token.setProvider(provider.baseName);
			token.setSerstate(serstate);
			List<Throwable> errs = new ArrayList<Throwable>();
			// storage.create reports through callbacks, so a latch turns it into a blocking wait,
			// and errs keeps the failure to rethrow. alreadyExists counts as an error, so a second
			// begin for the same key fails while the first entry exists.
			CountDownLatch cdl = new CountDownLatch(1);
			TDACreateHandler handler = new TDACreateHandler() {
				@Override
				public void success() {
					cdl.countDown();
				}
				@Override
				public void error(Throwable ex) {
					errs.add(ex);
					cdl.countDown();
				}
				@Override
				public void alreadyExists() {
					errs.add(new RuntimeException("already exists"));
					cdl.countDown();
				}
			};
			storage.create(uow, tokenId.toString(), token, storage.expireAfter(1, ChronoUnit.HOURS), handler);
			// Waits at most 5 seconds; the TimeoutException is wrapped by the catch below.
			if (!cdl.await(5, TimeUnit.SECONDS))
				throw new TimeoutException("storing " + tokenId);
			if (!errs.isEmpty())
				throw errs.get(0);
		} catch (Throwable t) {
			// Every failure, checked or not, leaves begin wrapped in WrappedException.
			throw WrappedException.wrap(t);
		}
		return grant.authorizationUrl();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void handleRedirect(String userid, URI redirectUrl) throws Exception {
		GLUnitOfWork uow = (GLUnitOfWork) txmanager.currentUOW();
		Relation r = relationProvider.getRelation();
		String cookie = (String) uow.read(r, "userid");
		logger.info("have userid = " + userid);
		// Must match the key begin stored under, or the lookup below finds nothing.
		ZiId tokenId = factory.simple("oauthtoken", uow.trait(UOWHost.class).host, "token", cookie + "/" + userid);
		CompletableFuture<TokenState> ret = new CompletableFuture<TokenState>();
		// The future turns the asynchronous retrieve into a blocking result; notfound completes
		// with null, which is turned into a CantHappenException below.
		storage.retrieve(txmanager.currentUOW(), tokenId.toString(), new TDARetrieveHandler() {

			@Override
			public void notfound() {
				logger.info("did not find " + tokenId);
				ret.complete(null);
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> void found(RetrievedObject<T> retrieved) {
				logger.info("found " + tokenId + " completing " + ret);
				ret.complete(((RetrievedObject<TokenState>)retrieved).object());
			}

			@Override
			public void error(Throwable ex) {
				logger.error("error retrieving association", ex);
				ret.completeExceptionally(ex);
			}
		});
		logger.info("Blocking on " + ret + " to allow storage to be async but oauth not");
		// Throws TimeoutException after 5 seconds, or ExecutionException if the retrieve reported
		// an error.
		TokenState ts = ret.get(5, TimeUnit.SECONDS);
		if (ts == null)
			throw new CantHappenException("no token found for " + tokenId);
		
		// The provider is looked up by the baseName saved in begin, so it must still be registered
		// under that name.
		IdentityProvider provider = providers.get(ts.getProvider());
		if (provider == null)
			throw new CantHappenException("don't have provider " + ts.getProvider());
		try {
 			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(ts.getSerstate())));
 			OAuth2InteractiveGrant.OAuth2GrantState state = (OAuth2InteractiveGrant.OAuth2GrantState) ois.readObject();
 			// The restored state is bound to the provider's client, so create must have been
 			// called on that provider.
 			OAuth2InteractiveGrant grant = state.grant(provider.client);
 			// The redirect URL is marked as already encoded so its query is not encoded a second
 			// time; the exchange itself goes out through the executor.
 			OAuth2AccessToken token = grant.withRedirect(new LazyUri(new Precoded(redirectUrl.toString()))).accessToken(executor);
			JsonAccessToken json = (JsonAccessToken) token;
			System.out.println("received access token");
			System.out.println("refresh = " + token.hasRefreshToken());
			Optional<CharSequence> idt = json.extraParameter("id_token");
			// With no id_token the method returns after the token exchange without checking
			// identity.
			if (idt.isPresent()) {
				String idv = (String) idt.value();
				System.out.println("received id_token");
				JwtParser p = Jwts.parser();
				// Each key is tried in order. A signature or unsupported-token error moves on to
				// the next key, and the first success prints issuer and subject and returns. Other
				// parse exceptions are not caught here.
				for (PublicKey k : provider.keys) {
					try {
						p.setSigningKey(k);
						Jwt parsedToken = p.parse(idv);
						Claims c = (Claims) parsedToken.getBody();
						System.out.println(c.getIssuer() + "/" + c.getSubject());
						return;
					} catch (SignatureException | UnsupportedJwtException e) {
						System.out.println("key did not work ... trying next");
					}
				}
				throw new CantHappenException("none of the keys worked");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
	}
}
