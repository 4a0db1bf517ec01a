package org.rallavan.intf;

/**
 * Makes ids: the next of a sequence, an id with a given unique part, or the one id of a type.
 */
public interface ZiIdFactory {
	ZiId nextInSequence(String scheme, String host, String type);
	ZiId simple(String scheme, String host, String type, String id);
	ZiId unique(String scheme, String host, String type);
}
