/*
 * Supplies text to S3Reader callers from a local cache directory, downloading from one S3 bucket
 * only when the cached copy is missing or older than the object. The constructor lists the bucket
 * once and keeps each object's metadata by key, so objects added later are never seen. resolve
 * starts downloads and records them in a shared list, and andWait blocks on that list. read calls
 * both, so the file is complete before it is read.
 */
package org.rallavan.server.main.aws;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.main.config.S3Reader;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.utils.FileUtils;

import software.amazon.awssdk.services.s3.S3AsyncClient;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsResponse;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.S3Object;

public class CopyReader implements S3Reader {
    private final Logger logger = LoggerFactory.getLogger("tdaserver");
	private final S3AsyncClient s3;
	private final String bucket;
	private final File cacheConfigs;
	private final TreeMap<String, S3Object> s3info;
	/**
	 * Downloads started by resolve and not yet finished; every access synchronizes on the list
	 * itself.
	 */
	private final List<CompletableFuture<GetObjectResponse>> all = new ArrayList<>();
	
	public CopyReader(S3AsyncClient s3, String bucket, File cacheConfigs) throws InterruptedException, ExecutionException {
		this.s3 = s3;
		this.bucket = bucket;
		this.cacheConfigs = cacheConfigs;
		s3info = new TreeMap<>();

		// The constructor blocks until the listing returns, and listing failures propagate to the
		// caller.
		ListObjectsResponse lor = s3.listObjects(ListObjectsRequest.builder().bucket(bucket).build()).get();
		for (S3Object f : lor.contents())
			s3info.put(f.key(), f);
	}
	
	@Override
	public String read(String key) throws IOException {
		File ret = resolve(key);
		// A key missing from the listing gives an empty string, not an error.
		if (ret == null)
			return "";
		andWait();
		return FileUtils.readFile(ret);
	}

	/**
	 * Returns null for an unlisted key, and may return a file whose download is still running, so
	 * callers must call andWait before reading it.
	 */
	public File resolve(String key) {
		S3Object info = s3info.get(key);
		if (info == null)
			return null;
		File cto = new File(cacheConfigs, key);
		boolean docopy;
		if (cto.exists())
		{
			// Only a strictly newer object time causes a fresh download; equal times reuse the
			// cached file.
			if (info.lastModified().toEpochMilli() > cto.lastModified()) { 
				cto.delete();
				docopy = true;
			} else
				docopy = false;
		} else
			docopy = true;
		if (docopy) {
			try {
				logger.info("Copying " + bucket + ":" + key + " to " + cto);
				// Shares the lock with andWait, so no download is added while the list is being
				// awaited and pruned.
				synchronized (all) {
					all.add(s3.getObject(GetObjectRequest.builder().bucket(bucket).key(key).build(), Path.of(cto.toURI())));
				}
				return cto;
			} catch (NoSuchKeyException ex) {
				logger.error("cannot read " + key);
				return null;
			}
		}
		else
		{
			logger.info("Reading " + cto);
			return cto;
		}
	}

	public void andWait() {
		try {
			synchronized (all) {
				// All pending downloads share one 5-second limit, and a timeout is rethrown
				// wrapped. Finished downloads, failed ones too, leave the list; one still running
				// after a timeout is awaited again.
				try {
					CompletableFuture.allOf(all.toArray(new CompletableFuture[all.size()])).get(5, TimeUnit.SECONDS);
				} finally {
					all.removeIf(CompletableFuture::isDone);
				}
			}
		} catch (Throwable t) {
			throw WrappedException.wrap(t);
		}
	}
}
