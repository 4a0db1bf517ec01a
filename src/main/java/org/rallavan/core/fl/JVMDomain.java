package org.rallavan.core.fl;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.core.concepts.Domain;

/**
 * A domain held as a fields container: "domainName", "owner", "users" and its "appArena".
 */
public class JVMDomain extends JVMFieldsContainerWrapper implements Domain {
	public JVMDomain(FLEvalContext cx) {
		super(cx, JVMDomain.class.getName());
	}

	@Override
	public String domainName() {
		return (String) get("domainName");
	}
}
