// Stands in for the FLAS runtime's TypeOf: the value naming a type, in the field "type".
package org.flasck.jvm.builtin;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;

public class TypeOf extends JVMFieldsContainerWrapper {
	public TypeOf(FLEvalContext cx) {
		super(cx, "TypeOf");
	}

	public TypeOf(FLEvalContext cx, String type) {
		this(cx);
		set("type", type);
	}

	public String typeName() {
		return (String) get("type");
	}
}
