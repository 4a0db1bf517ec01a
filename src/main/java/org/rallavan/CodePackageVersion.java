/*
 * Builds the record for one version of a package in a single eval call, and the _field_ accessors
 * read each value back by key. Only three values come from the caller, matching nfargs of 3: the
 * package name, the version and flascklib. Every other list-like field starts as Nil, and deployed
 * starts as the runtime's false value. Nothing shown here changes a field after eval returns.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.False;
import org.flasck.jvm.builtin.Nil;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.jvm.AreYouA;
import org.rallavan.ziwsh.jvm.IsData;

public class CodePackageVersion extends JVMFieldsContainerWrapper implements AreYouA, IsData {
	public static final int nfargs = 3;

    public CodePackageVersion(FLEvalContext ctx) {
        super(ctx, "org.rallavan.CodePackageVersion");
    }

	@Override
	public boolean _areYouA(EvalContext ctx, String type) {
        if (type.equals("org.rallavan.CodePackageVersion"))
            return true;
		return false;
	}
	
	/**
	 * Needs at least three arguments, and a shorter array throws ArrayIndexOutOfBoundsException.
	 * For example, eval(ctx, "p", "1.0", lib) sets 17 keys: three from args, thirteen to Nil and
	 * deployed to False.
	 */
	public static Object eval(FLEvalContext ctx, Object... args) {
		CodePackageVersion cpv = new CodePackageVersion(ctx);

		cpv.state.set("packageName", args[0]);
		cpv.state.set("version", args[1]);
		// Nil.eval is called again before each list field, so each key is set from its own call
		// rather than from one shared result.
		Object nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("webzips", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("sources", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("unitTests", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("assemblies", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("systemTests", nil);
		// flascklib is the one caller-supplied value among the defaults. Each key is set once, so
		// the order of these set calls doesn't change the result.
		cpv.state.set("flascklib", args[2]);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("modules", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("dependencies", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("flim", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("mainjs", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("livejs", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("testjs", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("livejar", nil);
		nil = Nil.eval(ctx, new Object[0]);
		cpv.state.set("testjar", nil);

		// deployed comes from False.eval rather than a Java boolean, so _field_deployed returns
		// the runtime's own false value.
		cpv.state.set("deployed", False.eval(ctx, new Object[0]));
		return cpv;
	}

	/**
	 * Each accessor ignores ctx and args and returns what is stored under its key, so these key
	 * strings must match the ones used in eval.
	 */
	public Object _field_assemblies(FLEvalContext ctx, Object... args) {
		return get("assemblies");
	}

	public Object _field_dependencies(FLEvalContext ctx, Object... args) {
		return get("dependencies");
	}

	public Object _field_deployed(FLEvalContext ctx, Object... args) {
		return get("deployed");
	}

	public Object _field_flascklib(FLEvalContext ctx, Object... args) {
		return get("flascklib");
	}

	public Object _field_flim(FLEvalContext ctx, Object... args) {
		return get("flim");
	}

	public Object _field_livejar(FLEvalContext ctx, Object... args) {
		return get("livejar");
	}

	public Object _field_livejs(FLEvalContext ctx, Object... args) {
		return get("livejs");
	}

	public Object _field_mainjs(FLEvalContext ctx, Object... args) {
		return get("mainjs");
	}

	public Object _field_modules(FLEvalContext ctx, Object... args) {
		return get("modules");
	}

	public Object _field_packageName(FLEvalContext ctx, Object... args) {
		return get("packageName");
	}

	public Object _field_sources(FLEvalContext ctx, Object... args) {
		return get("sources");
	}

	public Object _field_systemTests(FLEvalContext ctx, Object... args) {
		return get("systemTests");
	}

	public Object _field_testjar(FLEvalContext ctx, Object... args) {
		return get("testjar");
	}

	public Object _field_testjs(FLEvalContext ctx, Object... args) {
		return get("testjs");
	}

	public Object _field_unitTests(FLEvalContext ctx, Object... args) {
		return get("unitTests");
	}

	public Object _field_version(FLEvalContext ctx, Object... args) {
		return get("version");
	}

	public Object _field_webzips(FLEvalContext ctx, Object... args) {
		return get("webzips");
	}
}
