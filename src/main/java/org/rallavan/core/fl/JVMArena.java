package org.rallavan.core.fl;

import java.util.ArrayList;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Bench;

/**
 * An arena held as a fields container; its bench names are in the field "_benches".
 */
public class JVMArena extends JVMFieldsContainerWrapper implements Arena {
	public JVMArena(FLEvalContext cx) {
		super(cx, JVMArena.class.getName());
		set("_benches", new ArrayList<String>());
	}

	/** An arena that clients see as an instance of clz holding only its id. */
	public static JVMArena projected(FLEvalContext cx, String clz) {
		JVMArena ret = new JVMArena(cx);
		ret.set("_projection", clz);
		return ret;
	}

	@SuppressWarnings("unchecked")
	public void addBench(String name) {
		List<String> benches = (List<String>) get("_benches");
		if (!benches.contains(name))
			benches.add(name);
	}

	@Override
	public ZiIdURI ziid() {
		return ZiIdURI.fromString(id());
	}

	@Override
	public Bench bench(String name) {
		if (!((List<?>) get("_benches")).contains(name))
			return null;
		ZiIdURI bid = ziid().makeType("bench").append(name);
		return () -> bid;
	}
}
