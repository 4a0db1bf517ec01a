package org.rallavan.tdastore.lowlevel;

/**
 * An entry that a direct retrieve found.
 */
public interface RetrievedObject<T> {
	T object();
}
