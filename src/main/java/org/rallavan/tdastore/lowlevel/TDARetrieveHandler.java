package org.rallavan.tdastore.lowlevel;

/**
 * The outcome of a direct retrieve.
 */
public interface TDARetrieveHandler {
	void notfound();
	<T> void found(RetrievedObject<T> retrieved);
	void error(Throwable ex);
}
