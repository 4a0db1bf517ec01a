/*
 * Implements Secondary with no state. Its static ofEntity and fieldNames both return null, so
 * callers get neither an entity class nor a field list.
 */
package org.rallavan;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.interfaces.Secondary;

public class DomainKey implements Secondary {
	public static final int ofEntity_nfargs = 0;
	public static final int fieldNames_nfargs = 0;

	public DomainKey() {
	}
	
	public static Class ofEntity(FLEvalContext ctx) {
		return null;
	}

	public static List fieldNames(FLEvalContext ctx) {
		return null;
	}
}
