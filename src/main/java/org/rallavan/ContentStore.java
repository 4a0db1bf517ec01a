/*
 * Named store interface with newObject and objectPath operations, each paired with an _nf_ value
 * of 2.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;

public interface ContentStore {
	int _nf_newObject = 2;
	int _nf_objectPath = 2;

	Object name();

	Object newObject(FLEvalContext ctx, Object[] args);
	Object objectPath(FLEvalContext ctx, Object[] args);
}
