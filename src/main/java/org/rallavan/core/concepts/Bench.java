package org.rallavan.core.concepts;

import org.rallavan.intf.ZiId;

/**
 * A named bench of an arena; its id is the arena's id typed "bench" with the name appended.
 */
public interface Bench {
	ZiId ziid();
}
