/*
 * Records an index's catalogue in a fields container, with the Secondary class name under
 * "secondary" and its key field names under "fieldNames".
 */
package org.rallavan.core.fl;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.core.concepts.SecondaryIndexCatalogue;

/**
 * An index's catalogue: its Secondary class and its field names.
 */
public class JVMSecondaryIndexCatalogue extends JVMFieldsContainerWrapper implements SecondaryIndexCatalogue {
	public JVMSecondaryIndexCatalogue(FLEvalContext cx, String clz, List<String> fieldNames) {
		// Passes its own class name as the container's type name, as the other wrappers here do.
		super(cx, JVMSecondaryIndexCatalogue.class.getName());
		set("secondary", clz);
		set("fieldNames", fieldNames);
	}
}
