/*
 * Builds a single-process sign-in server with no deployed backend: the domain record is written
 * straight into in-memory storage, the OAuth providers are read from SSM under ENV, and every path
 * goes to SignIn, which starts an OAuth sign-in, completes one on the redirect, or otherwise just
 * runs the session steps before and after.
 */
package standin;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.Executors;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.common.ZiIdURLFactory;
import org.rallavan.core.fl.JVMDomain;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.interfaces.SecurityStore;
import org.rallavan.interfaces.TDASecurityStore;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.di.Instantiator;
import org.rallavan.server.grizzly.GrizzlyTDAServer;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.server.path.SimplePathTree;
import org.rallavan.servlet.Security;
import org.rallavan.servlet.SecurityRelationProvider;
import org.rallavan.servlet.oauth.DMFSOAuthFlow;
import org.rallavan.servlet.oauth.OAuthFlow;
import org.rallavan.servlet.oauth.OAuthProviders;
import org.rallavan.servlet.oauth.SSMOAuthProviders;
import org.rallavan.servlet.tda.NeedFullURLWithQuery;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.storage.memory.IMStorage;
import org.rallavan.storage.memory.IMTxManager;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.support.UOWExecutorJVM;
import org.rallavan.ziwsh.intf.Param;

/**
 * Plays a deployer's server for the security servlet and the OAuth flow: the in-memory store holding the domain, SSM's
 * providers and a sign-in servlet on http://DOMAIN:PORT/ (/login?provider=P signs in with P, /oauth/redirect comes
 * back from it, any other path only gets a session). Usage: SignInExample PORT DOMAIN ENV
 */
public class SignInExample {
	/** A deployer's servlet extending Security. */
	public static class SignIn extends Security implements NeedFullURLWithQuery {
		private final OAuthProviders providers;
		private final OAuthFlow flow;
		private String provider, url;

		public SignIn(@Param("txmanager") TxManager txmanager, @Param("securityStore") SecurityStore securityStore, @Param("idfactory") ZiIdFactory factory,
				@Param("oauthproviders") OAuthProviders providers, @Param("oauthflow") OAuthFlow flow) {
			super(null, null, txmanager, null, securityStore, null, factory);
			this.providers = providers;
			this.flow = flow;
		}

		@Override
		public void stringValue(String name, String value, ParameterSource source) {
			if (name.equals("provider"))
				provider = value;
		}

		@Override
		public void fullURLWithQuery(String url) {
			this.url = url;
		}

		@Override
		public void process(Responder resp) throws Exception {
			try {
				before(resp);
				if (provider != null)
					r.logic("signIn");
				else if (url.contains("/oauth/redirect?"))
					r.logic("redirected");
				after(resp);
			} catch (Exception ex) {
				handleException(resp, ex);
			}
		}

		public void signIn(@Slot("userid") String userid) {
			redirectTo(flow.begin(userid, providers.get(provider)).toString());
		}

		public void redirected(@Slot("userid") String userid) throws Exception {
			flow.handleRedirect(userid, URI.create(url));
		}
	}

	public static GrizzlyTDAServer start(int port, String domain, String env) throws Exception {
		ServerEnvironment senv = new ServerEnvironment();
		IMStorage storage = new IMStorage(senv);
		IMTxManager txmgr = new IMTxManager(senv, storage, null, new UOWExecutorJVM(Executors.newFixedThreadPool(2), Executors.newFixedThreadPool(1)), "example", 0);
		ZiIdURLFactory factory = new ZiIdURLFactory(null);
		JVMDomain d = new JVMDomain((FLEvalContext) txmgr.newUnit());
		d.set("domainName", domain);
		storage.write(factory.unique("rallavan", domain, "domain").toString(), d);
		SSMOAuthProviders providers = new SSMOAuthProviders(env, "http://" + domain + ":" + port, "/oauth/redirect");
		Map<String, Object> items = Map.of("txmanager", txmgr, "idfactory", factory, "securityStore", new TDASecurityStore(factory), "oauthproviders", providers,
				"oauthflow", new DMFSOAuthFlow(providers, storage, factory, txmgr, new SecurityRelationProvider()));
		SimplePathTree<RequestProcessor> tree = new SimplePathTree<>();
		tree.add("/{path*}", new DehydratedHandler<>(new Instantiator("example", "signin", Map.of("class", SignIn.class.getName()), items, null), items));
		GrizzlyTDAServer server = new GrizzlyTDAServer(null, port, new RallavanStreams(), "signin");
		server.httpMappingTree(tree);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("sign-in example on http://" + args[1] + ":" + args[0] + "/");
		Thread.sleep(Long.MAX_VALUE);
	}
}
