package org.flasck.flas.parser;

import org.flasck.flas.commonBase.names.SolidName;

/** Stand-in for the FLAS compiler's TopLevelNamer: names the top-level definitions of a package. */
public class TopLevelNamer {
	private final SolidName pkg;

	public TopLevelNamer(String pkg) {
		this.pkg = new SolidName(null, pkg);
	}

	public SolidName solidName(String name) {
		return new SolidName(pkg, name);
	}
}
