package org.zinutils.collections;

import java.util.Collection;

/** Replacement for zinutils' CollectionUtils: the member this project calls. */
public class CollectionUtils {
	/** Returns some element of coll, or null if it is empty. */
	public static <T> T any(Collection<T> coll) {
		return coll.isEmpty() ? null : coll.iterator().next();
	}
}
