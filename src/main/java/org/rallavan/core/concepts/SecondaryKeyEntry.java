package org.rallavan.core.concepts;

import org.rallavan.intf.ZiId;

/**
 * A secondary key: stored under its own id, it points to an entity's id.
 */
public interface SecondaryKeyEntry {
	ZiId ziid();
	Object pointsTo();
}
