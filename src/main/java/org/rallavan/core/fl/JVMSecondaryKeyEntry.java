/*
 * Holds a secondary key entry in a fields container whose own id is the key and whose "pointsTo"
 * field is the id of the entity it resolves to; RallavanAssembler follows a key by fetching
 * pointsTo.
 */
package org.rallavan.core.fl;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.SecondaryKeyEntry;
import org.rallavan.intf.ZiId;

/**
 * A secondary key held as a fields container with the field "pointsTo".
 */
public class JVMSecondaryKeyEntry extends JVMFieldsContainerWrapper implements SecondaryKeyEntry {
	public JVMSecondaryKeyEntry(FLEvalContext cx, String pointsTo) {
		super(cx, JVMSecondaryKeyEntry.class.getName());
		set("pointsTo", pointsTo);
	}

	@Override
	public ZiId ziid() {
		return ZiIdURI.fromString(id());
	}

	@Override
	public Object pointsTo() {
		return get("pointsTo");
	}
}
