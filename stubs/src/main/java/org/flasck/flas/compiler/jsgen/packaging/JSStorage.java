package org.flasck.flas.compiler.jsgen.packaging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.compiler.jsgen.creators.JSClassCreator;

/** Stand-in for the FLAS compiler's JSStorage: the packages and classes of the JS output, written as one file. */
public class JSStorage {
	private final Set<String> packages = new LinkedHashSet<>();
	private final List<JSClassCreator> classes = new ArrayList<>();

	public void ensurePackageExists(String pkg, String container) {
		for (String p : new String[] { pkg, container }) {
			int i = -1;
			while ((i = p.indexOf('.', i + 1)) != -1)
				packages.add(p.substring(0, i));
			packages.add(p);
		}
	}

	public JSClassCreator newClass(String pkg, SolidName name) {
		JSClassCreator ret = new JSClassCreator(name.jsName());
		classes.add(ret);
		return ret;
	}

	public String js() {
		StringBuilder sb = new StringBuilder();
		for (String p : packages)
			sb.append((p.contains(".") ? "" : "var ") + p + " = " + p + " || {};\n");
		for (JSClassCreator c : classes)
			c.write(sb);
		return sb.toString();
	}
}
