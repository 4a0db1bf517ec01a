package org.rallavan.core.concepts;

import org.rallavan.intf.ZiId;

/**
 * A user, with a personal arena of their own.
 */
public interface Identity {
	ZiId ziid();
	ZiId getPersonalArena();
}
