/*
 * Pushes compiled packages and runtime JavaScript libraries to a remote service reached through a
 * websocket broker, and sends file contents by HTTP PUT. Each remote request is asynchronous: a
 * latched handler goes in as the last argument, and the caller blocks on its latch until the
 * service answers, fails or the wait runs out. Content is uploaded in two steps: the service first
 * hands back a content object carrying a write URL, then the bytes are PUT to that URL and the
 * status is checked. makeConnection, init or provideServices must run before any upload, since
 * every call goes through the uploader, content store and context fields they set.
 */
package org.rallavan.compiler.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.codehaus.jettison.json.JSONObject;
import org.flasck.flas.Configuration;
import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.compiler.jsgen.packaging.JSEnvironment;
import org.flasck.flas.compiler.modules.CompilerComplete;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.flasck.jvm.fl.ClientContext;
import org.flasck.jvm.fl.TrivialEnvironment;
import org.flasck.jvm.rallavan.ContentObject;
import org.flasck.jvm.rallavan.PackageSources;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ContentProvider;
import org.rallavan.ContentStore;
import org.rallavan.FileProvider;
import org.rallavan.compiler.options.RallavanOptions;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.zinutils.bytecode.ByteCodeEnvironment;
import org.zinutils.exceptions.CantHappenException;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.utils.FileUtils;

public class Uploader implements CompilerComplete, AutoCloseable {
	/**
	 * Turns a one-shot asynchronous reply into a blocking wait. The latch starts at one, and
	 * whichever callback answers first releases it; each subclass decides which callback counts as
	 * success.
	 */
	public static abstract class LatchedBase implements IdempotentHandler
	{
		protected final CountDownLatch latch = new CountDownLatch(1);
		/**
		 * Set only by failure, before the countdown, so waitFor sees it once the latch opens.
		 */
		protected String error;

		@Override
		public void failure(EvalContext cx, Object msg) {
			// The failure message is cast to String, so any other message type fails here.
			this.error = (String)msg;
			latch.countDown();
	    }
	
		@Override
		public Object name() {
			return null;
		}

		public void waitFor(long cnt, TimeUnit tu) throws TimeoutException {
			try {
				// await returns false when the time runs out before any countdown.
				boolean done = latch.await(cnt, tu);
				if (!done)
					throw new TimeoutException();
				// An open latch with an error recorded means the service reported failure, which
				// surfaces as InvalidUsageException carrying its message.
				if (this.error != null)
					throw new InvalidUsageException(error);
			} catch (InterruptedException ex) {
				// An interrupted wait is reported the same way as an expired one.
				throw new TimeoutException();
			}
		}
	}

	/**
	 * Used for requests whose only reply is success or failure.
	 */
	public static final class LatchedHandler extends LatchedBase {
		@Override
		public void success(EvalContext cx) {
			latch.countDown();
		}
	}

	/**
	 * success does not open the latch; only provide (which delivers the new content object) or
	 * failure does, so a bare success ends in a timeout.
	 */
	public static final class LatchedContentProvider extends LatchedBase implements ContentProvider {
		private ContentObject co;

		@Override
		public void success(EvalContext cx) {
		}

		@Override
		public Object provide(FLEvalContext ctx, Object[] args) {
			// The first argument is taken as the content object whose write URL the caller then
			// PUTs to.
			this.co = (ContentObject)args[0];
			latch.countDown();
			return null;
		}
	}

	/**
	 * Works like LatchedContentProvider, but the object arrives through uploadTo and names where
	 * one package file should be written.
	 */
	public static final class Uploaded extends LatchedBase implements FileProvider {
		private ContentObject uploadTo;

		@Override
		public void success(EvalContext cx) {
		}

		@Override
		public Object uploadTo(FLEvalContext ctx, Object[] args) {
			this.uploadTo = (ContentObject)args[0];
			latch.countDown();
			return null;
		}
	}

	/**
	 * Base names of the runtime scripts; uploadFiles appends ".js" to each, both for the local
	 * file and for its target path.
	 */
	public static String[] flascklive = new String[] { "ziwsh", "flas-runtime", "flas-container", "flas-live" };
	public static String[] flascktest = new String[] { "flas-unittest", "javalogger" };

	private static final Logger logger = LoggerFactory.getLogger("Uploader");
	/**
	 * The remote services and the evaluation context passed first in every call; init or
	 * provideServices sets all three together.
	 */
	private org.rallavan.Uploader uploader;
	private FLEvalContext cx;
	private ContentStore contentstore;
	private HttpExecutor cli;
	/**
	 * Non-null only after init, and close releases only this.
	 */
	private FLASBroker broker;

	public static void main(String[] argv) throws Exception {
		// Both modes need a mode flag, a service URI and at least one more argument; --modulelib
		// checks for a fourth below.
		if (argv.length < 3)
			throw new InvalidUsageException("Usage: Uploader [--flascklib rallavan-uri <dir>] | [--modulelib rallavan-uri <name> <dir>]");
		switch (argv[0]) {
		case "--flascklib": {
			// try-with-resources closes the broker opened by makeConnection even if the upload
			// throws.
			try (Uploader uploader = new Uploader()) {
				uploader.makeConnection(argv[1]);
				uploader.uploadFlasckLib(new File(argv[2]), true);
				uploader.cx.close();
			}
			} break;
		case "--modulelib": {
			if (argv.length < 4)
				throw new InvalidUsageException("Usage: Uploader --modulelib rallavan-uri <name> <dir>");
			try (Uploader uploader = new Uploader()) {
				uploader.makeConnection(argv[1]);
				uploader.uploadModuleLib(argv[2], new File(argv[3]), true);
			}
			} break;
		default:
			throw new InvalidUsageException("Usage: Uploader [--builtins]");
		}
		// Exits with status 0 once either upload finishes without throwing.
		System.exit(0);
	}

	/**
	 * Replaces the executor that execute uses for every later PUT.
	 */
	public void setHttpClient(HttpExecutor cli) {
		this.cli = cli;
	}

	/**
	 * Does nothing unless Rallavan options are present and name a Rallavan URI.
	 */
	@Override
	public void complete(ErrorReporter errors, Configuration config, List<PackageSources> packages, ByteCodeEnvironment jvm, JSEnvironment jse) {
		RallavanOptions opts = config.getOptionsModule(RallavanOptions.class);
		if (opts == null)
			return;

		if (opts.rallavan != null) {
			// The package version is the current UTC date as an eight-digit year, month and day
			// string, so all uploads on one UTC day share a version.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String version = sdf.format(new Date());

			try {
				try {
					// A connection failure is reported here and ends the method before anything is
					// sent.
					makeConnection(opts.rallavan);
				} catch (Exception ex) {
					errors.message((InputPosition)null, ex.getMessage());
					return;
				}
				List<ContentObject> cos = new ArrayList<ContentObject>();
				// Web zips are stored once, and the same list of content objects is attached to
				// every package below.
				for (File wz : config.webs)
					storeWebZip(cos, wz);

				for (PackageSources ps : packages) {
					List<String> deps = new ArrayList<>();
					// For example, with JS packages "a", "a._x" and "b", package "a" depends on
					// "b" only, since "a" is itself and "a._x" contains "._".
					for (String s : jse.packages())
						if (!s.contains("._") && !ps.getPackageName().equals(s))
							deps.add(s);
					List<String> modules = new ArrayList<String>();
					for (File m : config.modules)
						modules.add(m.getName());
					// The package is created before its web zips and files are attached, and
					// deploy runs last, once all four kinds of content are in place.
					createPackage(ps.getPackageName(), version, modules, deps);
					uploadWebZips(ps.getPackageName(), version, cos);
					upload(ps.getPackageName(), version, "sources", ps.sources());
					upload(ps.getPackageName(), version, "unitTests", ps.unitTests());
					upload(ps.getPackageName(), version, "assemblies", ps.assemblies());
					upload(ps.getPackageName(), version, "systemTests", ps.systemTests());
					deploy(ps.getPackageName(), version);
				}
			} catch (Exception ex) {
				// Remote calls and PUTs wrap checked exceptions, so the root cause is unwrapped to
				// tell a refused connection apart from other failures.
				Exception cause = WrappedException.unwrapAny(ex);
				if (cause instanceof ConnectException)
					errors.message((InputPosition)null, "Could not connect to Rallavan at " + opts.rallavan);
				else {
					logger.info("error uploading to Rallavan", cause);
					errors.message((InputPosition)null, "Error uploading to Rallavan: " + cause.toString());
				}
				// Any failure stops the whole loop, so packages after the failing one are not
				// uploaded.
				return;
			}
		}
	}

	private void makeConnection(String rallavanUri) throws Exception {
		// With no readable token file this connects nothing: services supplied earlier stay as
		// they were, and without them it fails.
		String[] ts = ensureOpenIdLogin();
		if (ts == null && uploader == null)
			throw new InvalidUsageException("not logged in: could not read ~/.zintok");
		if (ts == null)
			return;
		logger.info("uploading to rallavan " + rallavanUri + " with " + ts[0]);
		URI wsuri = URI.create(rallavanUri.replace("http","ws").replaceFirst("/*$", "")+"/wsapi/" + ts[0] + "/" + ts[1]);
		// TLS in client mode using the default context, with no client certificate requested.
		SSLEngineConfigurator sslConfig = new SSLEngineConfigurator(SSLContext.getDefault(), true, false, false);
		FLASBroker broker = new FLASBroker(new TrivialEnvironment(), getClass().getClassLoader());
		broker.connectBeachhead(wsuri, sslConfig);
		if (!broker.successfullyConnected())
			throw new RuntimeException("Rallavan refused connection");
		logger.info("Rallavan accepted connection");
		// init takes the service proxies from this broker and replaces any supplied before.
		init(broker);
	}

	/**
	 * Reads the token and secret from a JSON file named .zintok in the home directory. A missing
	 * home, an unreadable file or a missing key is logged and yields null instead of throwing.
	 */
	private String[] ensureOpenIdLogin() {
		String home = System.getProperty("user.home");
		if (home == null) {
			logger.info("no home directory");
			return null;
		}
		File f = new File(home, ".zintok");
		try {
			JSONObject json = new JSONObject(FileUtils.readFile(f));
			return new String[]{json.getString("token"), json.getString("secret")};
		} catch (Exception ex) {
			logger.error("could not read ~/.zintok: " + ex);
			return null;
		}
	}

	public void init(FLASBroker broker) {
		this.broker = broker;
		uploader = broker.require(org.rallavan.Uploader.class);
		contentstore = broker.require(ContentStore.class);
		cx = new ClientContext();
	}

	/**
	 * Takes ready-made services in place of init and opens no broker, so close has nothing to
	 * release afterwards.
	 */
	public void provideServices(FLEvalContext cx, ContentStore cs, org.rallavan.Uploader usvc) {
		this.cx = cx;
		this.contentstore = cs;
		this.uploader = usvc;
	}

	/**
	 * Uploads the live and test runtime scripts under date-versioned paths, then registers both
	 * lists with the service; it blocks for the reply only when andWait is true.
	 */
	public void uploadFlasckLib(File dir, boolean andWait) throws ClientProtocolException, TimeoutException, IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String version = sdf.format(new Date());
		List<ContentObject> livejs = new ArrayList<>();
		uploadFiles(dir, "packages/js/runtime/" + version, livejs, flascklive, "text/javascript");
		List<ContentObject> testjs = new ArrayList<>();
		uploadFiles(dir, "packages/js/runtime/test/" + version, testjs, flascktest, "text/javascript");
		LatchedHandler lih = new LatchedHandler();
		uploader.provideFlasckLib(cx, new Object[] { version, livejs, testjs, lih});
		if (andWait)
			lih.waitFor(2500, TimeUnit.MILLISECONDS);
	}
	
	public void uploadModuleLib(String name, File dir, boolean andWait) throws ClientProtocolException, TimeoutException, IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String version = sdf.format(new Date());
		// No live scripts are sent for a module library, so livejs stays empty and only the test
		// script is uploaded.
		String[] live = new String[] { };
		String[] test = new String[] { "zintest" };
		List<ContentObject> livejs = new ArrayList<>();
		uploadFiles(dir, "packages/js/modules/" + name + "/" + version, livejs, live, "text/javascript");
		List<ContentObject> testjs = new ArrayList<>();
		uploadFiles(dir, "packages/js/modules/" + name + "/test/" + version, testjs, test, "text/javascript");
		LatchedHandler lih = new LatchedHandler();
		uploader.provideModuleLib(cx, new Object[] { name, version, livejs, testjs, lih});
		if (andWait)
			lih.waitFor(2500, TimeUnit.MILLISECONDS);
	}

	private void uploadFiles(File dir, String toExplicitPath, List<ContentObject> cos, String[] files, String ct) throws TimeoutException, ClientProtocolException, IOException {
		for (String s : files) {
			String path = null;
			// A null prefix leaves path null, and uploadFile then lets the store name the object
			// after the local file. For example, "ziwsh" with prefix "packages/js/runtime/V" sends
			// dir/ziwsh.js to "packages/js/runtime/V/ziwsh.js".
			if (toExplicitPath != null)
				path = toExplicitPath + "/" + s + ".js";
			uploadFile(cos, path, new File(dir, s + ".js"), ct);
		}
	}

	private void uploadFile(List<ContentObject> cos, String toExplicitPath, File file, String ct) throws TimeoutException, ClientProtocolException, IOException {
		LatchedContentProvider cp = new LatchedContentProvider();
		if (toExplicitPath == null)
			contentstore.newObject(cx, new Object[] { file.getName(), ct, cp });
		else
			contentstore.objectPath(cx, new Object[] { toExplicitPath, ct, cp });
		// Each content object request waits at most 2.5 seconds.
		cp.waitFor(2500, TimeUnit.MILLISECONDS);
		cos.add(cp.co);
		if (cp.co == null)
			throw new CantHappenException("there was no CO returned");
		// The content object only reserves storage; the bytes are sent by PUT to its write URL.
		String sendTo = cp.co.writeUrl();
		HttpPut put = new HttpPut(sendTo);
		put.setEntity(new FileEntity(file));
		HttpAnswer resp = execute(put);
		// A null answer from the executor skips the check; otherwise a non-2xx status throws, and
		// the body is echoed to standard output.
		if (resp != null) {
			resp.assertSuccess();
			resp.writeTo(System.out);
			System.out.println();
		}
	}

	/**
	 * Reserves a content object for a web zip and PUTs its bytes, wrapping IO failures as
	 * unchecked exceptions so callers see only TimeoutException.
	 */
	public void storeWebZip(List<ContentObject> cos, File wz) throws TimeoutException {
		LatchedContentProvider cp = new LatchedContentProvider();
		contentstore.newObject(cx, new Object[] { wz.getName(), "text/plain", cp });
		cp.waitFor(2500, TimeUnit.MILLISECONDS);
		cos.add(cp.co);
		if (cp.co == null)
			throw new CantHappenException("there was no CO returned");
		String sendTo = cp.co.writeUrl();
		if (sendTo == null)
			throw new CantHappenException("CO did not have a valid writeTo address " + cp.co);
		logger.info("Uploading webzip to " + sendTo);
		HttpPut put = new HttpPut(sendTo);
		try {
			HttpEntity entity;
			// There are three cases: a directory is zipped in memory, a readable file is sent as
			// it is, and anything else becomes an empty zip archive.
			if (wz.isDirectory()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ZipOutputStream zos = new ZipOutputStream(baos);
				for (File f : FileUtils.findFilesUnderMatching(wz, "*")) {
					// Each found file is reopened relative to wz, so its path serves both as the
					// entry name inside the zip and as a path under wz.
					zos.putNextEntry(new ZipEntry(f.getPath()));
					FileUtils.copyFileToStream(new File(wz, f.getPath()), zos);
				}
				// Closing writes the archive's trailing directory, so the bytes must be read only
				// after this.
				zos.close();
				entity = new ByteArrayEntity(baos.toByteArray());
			} else if (wz.canRead())
				entity = new FileEntity(wz);
			else {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ZipOutputStream zos = new ZipOutputStream(os);
				// A zip with no entries still gets its end record, so the body is a valid empty
				// archive.
				zos.close();
				entity = new ByteArrayEntity(os.toByteArray());
			}
			put.setEntity(entity);
			HttpAnswer resp = execute(put);
			if (resp == null)
				throw new CantHappenException("null response received");
			resp.assertSuccess();
		} catch (ClientProtocolException e) {
			throw WrappedException.wrap(e);
		} catch (IOException e) {
			throw WrappedException.wrap(e);
		}
	}

	private HttpAnswer execute(HttpUriRequest put) throws ClientProtocolException, IOException {
		// Falls back to a new HttpClientExecutor when setHttpClient has not supplied one, and
		// keeps it for all later requests.
		if (cli == null)
			cli = new HttpClientExecutor();
		return cli.exec(put);
	}

	public void createPackage(String pkg, String version, List<String> modules, List<String> deps) throws TimeoutException {
		LatchedHandler ih = new LatchedHandler();
		uploader.newPackage(cx, new Object[] { pkg, version, modules, deps, ih });
		// Creating a package and registering web zips each wait up to 15 seconds.
		ih.waitFor(15, TimeUnit.SECONDS);
	}

	public void uploadWebZips(String pkg, String version, List<ContentObject> cos) throws TimeoutException {
		LatchedHandler ih = new LatchedHandler();
		uploader.webzips(cx, new Object[] { pkg, version, cos, ih });
		ih.waitFor(15, TimeUnit.SECONDS);
	}

	private void upload(String packageName, String version, String kind, List<ContentObject> files) throws TimeoutException {
		// An empty list sends nothing.
		for (ContentObject co : files)
			uploadFile(packageName, version, kind, co);
	}

	// This is very similar to uploadFile(List, String, ...), but slightly different
	private void uploadFile(String packageName, String version, String kind, ContentObject co) throws TimeoutException {
		Uploaded fp = new Uploaded();
		// The service is asked for a target per object, identified by its key, under the package,
		// version and kind.
		uploader.provideFile(cx, new Object[] { packageName, version, kind, co.key(), fp});
		fp.waitFor(15, TimeUnit.SECONDS);
		if (fp.uploadTo == null)
			throw new CantHappenException("there was no CO returned");
		String sendTo = fp.uploadTo.writeUrl();
		HttpPut put = new HttpPut(sendTo);
		try {
			// The object's content is sent as UTF-8 text taken from asString.
			put.setEntity(new StringEntity(co.asString(), StandardCharsets.UTF_8));
			HttpAnswer resp = execute(put);
			if (resp == null)
				throw new CantHappenException("null response received");
			resp.assertSuccess();
		} catch (ClientProtocolException e) {
			throw WrappedException.wrap(e);
		} catch (IOException e) {
			throw WrappedException.wrap(e);
		}
		
	}

	public void deploy(String pkg, String version)  throws TimeoutException {
		LatchedHandler ih = new LatchedHandler();
		uploader.deploy(cx, new Object[] { pkg, version, ih });
		// Deploy gets the longest wait here, 60 seconds.
		ih.waitFor(60, TimeUnit.SECONDS);
	}

	@Override
	public void close() throws Exception {
		// broker stays null when the services came through provideServices, so closing them is
		// left to whoever supplied them.
		if (broker != null)
			broker.close();
	}
}
