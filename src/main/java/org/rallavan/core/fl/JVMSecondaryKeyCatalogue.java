package org.rallavan.core.fl;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.core.concepts.SecondaryKeyCatalogue;

/**
 * A keyset's catalogue: its Secondary class, whether it is by type, and its field names.
 */
public class JVMSecondaryKeyCatalogue extends JVMFieldsContainerWrapper implements SecondaryKeyCatalogue {
	public JVMSecondaryKeyCatalogue(FLEvalContext cx, String clz, boolean bytype, List<String> fieldNames) {
		super(cx, JVMSecondaryKeyCatalogue.class.getName());
		set("secondary", clz);
		set("bytype", bytype);
		set("fieldNames", fieldNames);
	}
}
