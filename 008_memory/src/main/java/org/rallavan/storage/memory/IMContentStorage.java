package org.rallavan.storage.memory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jettison.json.JSONArray;
import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.coreimpl.RallavanClassLoader;
import org.zinutils.exceptions.WrappedException;

/**
 * Content (uploaded files) held in memory by path, served below baseUri.
 */
public class IMContentStorage {
	private final String baseUri;
	private final Map<String, byte[]> contents = new TreeMap<>();

	public IMContentStorage(String baseUri, JSONArray config) {
		this.baseUri = baseUri;
	}

	public void provideLoader(RallavanClassLoader loader) {
	}

	public ContentObject upload(String path, File file, String contentType) {
		try {
			byte[] bs = Files.readAllBytes(file.toPath());
			synchronized (contents) {
				contents.put(path, bs);
			}
			return new ContentObject() {
				public String writeUrl() {
					return baseUri + "/" + path;
				}

				public Object key() {
					return path;
				}

				public String asString() {
					return new String(bs);
				}
			};
		} catch (IOException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
