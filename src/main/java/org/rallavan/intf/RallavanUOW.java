package org.rallavan.intf;

/**
 * What a service call knows of the connection it came from.
 */
public interface RallavanUOW {
	ZiId userIdentity();
}
