package org.flasck.flas.parsedForm;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.repository.RepositoryEntry;

/** Stand-in for the FLAS compiler's StructField: one typed field of a struct. */
public class StructField implements RepositoryEntry {
	private final InputPosition location;
	private final StructDefn defn;
	public final TypeReference type;
	public final String name;

	public StructField(InputPosition location, Object assOp, StructDefn defn, boolean accessor, boolean init, TypeReference type, String name, Object initializer) {
		this.location = location;
		this.defn = defn;
		this.type = type;
		this.name = name;
	}

	@Override
	public NameOfThing name() {
		return new SolidName(defn.name(), name);
	}

	@Override
	public InputPosition location() {
		return location;
	}
}
