/*
 * Defines the minimal response contract: check for success, then copy out the body.
 */
package org.rallavan.compiler.upload;

import java.io.IOException;
import java.io.OutputStream;

public interface HttpAnswer {

	void assertSuccess();

	void writeTo(OutputStream os) throws IOException;

}
