/*
 * Serves AWS Lambda proxy requests through an AWSTDAServer built at construction, and also keeps
 * local native libraries and jars current from an S3 bucket. initialize runs server start-up and
 * the S3 sync on two threads, waits for both, and rethrows the first failure recorded.
 * handleRequest answers with an internal-error response while the server reports an initialization
 * exception. Otherwise it passes the request to the server and blocks until the response is
 * complete.
 */
package org.rallavan.server.main.aws;

import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.RequestHandler;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.crac.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.utils.FileUtils;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3AsyncClient;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsResponse;
import software.amazon.awssdk.services.s3.model.S3Object;

public class AWSTestableHandler implements RequestHandler<AWSLambdaProxyRequest, AWSLambdaProxyResponse>  {
	/**
	 * Static but assigned in the constructor, so it is null until an instance exists;
	 * handleRequest and the checkpoint hooks rely on it.
	 */
	private static Logger logger;

	private final AwsCredentialsProvider creds;
	private AWSTDAServer server;

	public AWSTestableHandler(AwsCredentialsProvider creds, Environment env, File cacheConfigs) {
		this.creds = creds;
		server = new AWSTDAServer(creds, env, cacheConfigs);
		logger = LoggerFactory.getLogger("tdaserver");
		FileUtils.assertDirectory(cacheConfigs);
	}
	
	public void initialize(String bucket, File solibs, File javafx) {
		// Start the server and, in parallel, replace any SO files older than the ones in the S3 bucket
		List<Throwable> errs = Collections.synchronizedList(new ArrayList<>());
		Thread starter = new Thread(() -> {
			try {
				start();
			} catch (Throwable ex) {
				errs.add(ex);
			}
		});
		starter.start();
		Thread installer = new Thread(() -> {
			try {

				installSOs(bucket, solibs, javafx);
			} catch (Throwable ex) {
				errs.add(ex);
			}
		});
		installer.start();
		try {
			// Both threads are joined before errs is checked, so a failure in one neither stops
			// the other nor goes unseen.
			starter.join();
			installer.join();

			if (!errs.isEmpty())
				throw errs.get(0);
						
		} catch (Throwable t) {
			// Any throwable, including an interruption of a join, leaves as a WrappedException.
			throw WrappedException.wrap(t);
		}
	}

	/**
	 * begin itself does not report failure here; the server records it, and it is turned into an
	 * exception so initialize sees it.
	 */
	public void start() {
		server.begin();
		if (server.initializationException() != null)
			throw WrappedException.wrap(server.initializationException());
	}
	
	/**
	 * Returns how many downloads were started and awaited; keys ending .so go to todir, keys
	 * ending .jar go to jfxdir, and all other keys are skipped.
	 */
	public int installSOs(String bucket, File todir, File jfxdir) throws InterruptedException, ExecutionException, TimeoutException {
		FileUtils.assertDirectory(todir);
		FileUtils.assertDirectory(jfxdir);
		Logger logger = LoggerFactory.getLogger("AWSHandler");
		
		// The client is closed when the try block ends, after every download has been awaited.
		try (S3AsyncClient s3 = S3AsyncClient.builder()
			.credentialsProvider(creds)
			.region(Region.US_EAST_1).
			build()) {
			int cnt = 0;
			if (todir.isDirectory()) {
				ListObjectsResponse lor = s3.listObjects(ListObjectsRequest.builder().bucket(bucket).build()).get();
				logger.info("copying " + lor.contents().size() + " items from " + bucket + " to " + todir);
				List<CompletableFuture<GetObjectResponse>> all = new ArrayList<>();
				for (S3Object f : lor.contents()) {
					if (!f.key().endsWith(".so") && !f.key().endsWith(".jar"))
						continue;
					logger.info("s3 has " + f.key() + " which was updated at " + f.lastModified().toEpochMilli());
					File cto;
					if (f.key().endsWith(".so"))
						cto = new File(todir, f.key());
					else
						cto = new File(jfxdir, f.key());
					boolean docopy;
					if (!cto.exists()) {
						docopy = true;
					} else {
						logger.info("already have " + cto + " updated at " + cto.lastModified());
						// Copies only when the S3 time is strictly newer: S3 at 1700 ms and a
						// local file at 1700 ms keeps the local file, while a local file at 1699
						// ms is replaced.
						if (f.lastModified().toEpochMilli() > cto.lastModified()) { 
							docopy = true;
							logger.info("replacing because s3 version is newer");
						} else
							docopy = false;
					}
					if (docopy) {
						logger.info("copying file " + f.key() + " to " + cto);
						// The old copy is removed before the download writes the new one to the
						// same path.
						cto.delete();
						CompletableFuture<GetObjectResponse> copy = s3.getObject(GetObjectRequest.builder().bucket(bucket).key(f.key()).build(), Path.of(cto.toURI()));
						copy.thenAccept(r -> logger.info("done copying " + cto));
						all.add(copy);
						cnt++;
					}
				}
				// All downloads share one 60-second limit; a timeout or a failed download is
				// thrown out of installSOs.
				CompletableFuture.allOf(all.toArray(new CompletableFuture[all.size()])).get(60, TimeUnit.SECONDS);
				logger.info("copied " + cnt + " files to " + todir);
			} else {
				logger.error("there is no directory " + todir + " to copy from " + bucket);
			}
			return cnt;
		}
	}

	@Override
	public AWSLambdaProxyResponse handleRequest(AWSLambdaProxyRequest request, Context cx)  {
		try {
			// After a failed initialization, no request reaches the server.
			if (server.initializationException() != null) {
				logger.error("Error initializing server", server.initializationException());
				return AWSLambdaProxyResponse.internalError(server.initializationException());
			}
			// The request id is recorded and logged before processing starts.
			server.lambdaId(cx.getAwsRequestId());
			AWSLambdaProxyResponse ret = new AWSLambdaProxyResponse();
			request.processTo(server, ret);
			logger.info("waiting for completion");
			ret.waitForCompletion();
			logger.info("Response: status = " + ret.getStatusCode() + " " + ret.responseLength());
			if (logger.isDebugEnabled()) {
				logger.debug("Response text is " + ret.getBody());
			}
			return ret;
		} catch (Throwable t) {
			logger.error("Error processing request", t);
			return AWSLambdaProxyResponse.internalError(t);
		}
	}

	public Throwable initializationException() {
		return server.initializationException();
	}

	public boolean failed() {
		return server.initializationException() != null;
	}

	public void close() {
		server.destroy();
	}
	
	/**
	 * Both checkpoint hooks only log.
	 */
	public void beforeCheckpoint(org.crac.Context<? extends Resource> context) {
		logger.info("before checkpoint");
	}

  	public void afterRestore(org.crac.Context<? extends Resource> context) {
  		logger.info("after restore");
  	}
}
