package org.rallavan.core.concepts;

import org.rallavan.intf.ZiId;

/**
 * A place where entities and identities meet, on named benches.
 */
public interface Arena {
	ZiId ziid();
	/** The bench of that name, or null. */
	Bench bench(String name);
}
