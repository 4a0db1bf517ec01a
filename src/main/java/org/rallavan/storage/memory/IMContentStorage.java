/*
 * Keeps uploaded content in memory, keyed by path, and hands out ContentObjects whose URL is
 * baseUri, a slash and the path. newObject only picks a fresh path and objectPath only builds the
 * object. Bytes enter the map solely through upload and come back out through read, both under the
 * map's own lock.
 */
package org.rallavan.storage.memory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jettison.json.JSONArray;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.coreimpl.RallavanClassLoader;
import org.rallavan.paas.interfaces.ContentStorage;
import org.zinutils.exceptions.WrappedException;

/**
 * Content (uploaded files) held in memory by path, served below baseUri; a new object's path is
 * "objects/N/NAME".
 */
public class IMContentStorage implements ContentStorage {
	private final String baseUri;
	private final Map<String, byte[]> contents = new TreeMap<>();
	private final AtomicInteger next = new AtomicInteger();

	public IMContentStorage(String baseUri, JSONArray config) {
		this.baseUri = baseUri;
	}

	public void provideLoader(RallavanClassLoader loader) {
	}

	@Override
	public ContentObject newObject(FLEvalContext cx, String name, String contentType) {
		// The counter starts at zero, so the first object named "a.png" gets "objects/1/a.png" and
		// the next one "objects/2/a.png".
		return objectPath(cx, "objects/" + next.incrementAndGet() + "/" + name, contentType);
	}

	@Override
	public ContentObject objectPath(FLEvalContext cx, String path, String contentType) {
		return new ContentObject(cx, path, contentType, baseUri + "/" + path);
	}

	/** The content stored at path, or null. */
	public byte[] read(String path) {
		synchronized (contents) {
			return contents.get(path);
		}
	}

	public ContentObject upload(String path, File file, String contentType) {
		try {
			byte[] bs = Files.readAllBytes(file.toPath());
			synchronized (contents) {
				// A second upload to the same path replaces the earlier bytes.
				contents.put(path, bs);
			}
			return objectPath(null, path, contentType);
		} catch (IOException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
