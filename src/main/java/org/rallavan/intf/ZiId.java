package org.rallavan.intf;

/**
 * The id of a stored entry, a URI of the form scheme://host/type/unique...; toString gives it.
 */
public interface ZiId {
}
