package org.rallavan.secondaries;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.CodePackageVersion;
import org.rallavan.interfaces.Secondary;

/** The secondary key that finds a code package version by its package name and version. */
public class PackageByNameVersion implements Secondary {
	public static final int ofEntity_nfargs = 0;
	public static final int fieldNames_nfargs = 0;

	public static Class<?> ofEntity(FLEvalContext ctx) {
		return CodePackageVersion.class;
	}

	public static List<String> fieldNames(FLEvalContext ctx) {
		return List.of("packageName", "version");
	}
}
