package org.rallavan.tdastore.gls;

/**
 * A relation was planned wrongly or could not be carried out.
 */
public class GLSException extends Exception {
	public GLSException(String msg) {
		super(msg);
	}
}
