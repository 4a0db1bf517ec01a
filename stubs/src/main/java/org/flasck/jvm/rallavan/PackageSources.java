// Stands in for the FLAS runtime's package sources: a compiled package's files by kind, as content objects holding their text.
package org.flasck.jvm.rallavan;

import java.util.List;

public interface PackageSources {
	String getPackageName();

	List<ContentObject> sources();

	List<ContentObject> unitTests();

	List<ContentObject> assemblies();

	List<ContentObject> systemTests();
}
