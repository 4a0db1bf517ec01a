package org.flasck.flas.repository;

import java.io.PrintWriter;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;

/** Stand-in for the FLAS compiler's RepositoryEntry: a definition the repository holds under its name. */
public interface RepositoryEntry {
	NameOfThing name();
	InputPosition location();

	default void dumpTo(PrintWriter pw) {
		pw.println(name().uniqueName());
	}
}
