package org.rallavan.tdastore.lowlevel;

/**
 * The outcome of a direct create.
 */
public interface TDACreateHandler {
	void success();
	void error(Throwable ex);
	void alreadyExists();
}
