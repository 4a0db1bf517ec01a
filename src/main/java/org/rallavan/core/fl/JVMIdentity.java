/*
 * Wraps a stored identity as a fields container and turns its string id and its "personalArena"
 * field back into ids with ZiIdURI.fromString.
 */
package org.rallavan.core.fl;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Identity;
import org.rallavan.intf.ZiId;

/**
 * An identity held as a fields container; "personalArena" holds its arena's id.
 */
public class JVMIdentity extends JVMFieldsContainerWrapper implements Identity {
	public JVMIdentity(FLEvalContext cx) {
		super(cx, JVMIdentity.class.getName());
	}

	@Override
	public ZiId ziid() {
		return ZiIdURI.fromString(id());
	}

	@Override
	public ZiId getPersonalArena() {
		// The field must hold a String for the cast; RallavanServer.newIdentity sets it to the
		// personal arena's id before creating the identity.
		return ZiIdURI.fromString((String) get("personalArena"));
	}
}
