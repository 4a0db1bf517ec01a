package org.rallavan.paas.interfaces;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;

/**
 * Where content (files) is stored: each call gives a content object naming where to write it.
 */
public interface ContentStorage {
	/** A new object under a key of its own, for the file name. */
	ContentObject newObject(FLEvalContext cx, String name, String contentType);

	/** The object at path. */
	ContentObject objectPath(FLEvalContext cx, String path, String contentType);
}
