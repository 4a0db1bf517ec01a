package org.flasck.flas.parsedForm;

import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tc3.NamedType;

/** Stand-in for the FLAS compiler's TypeReference: a type named in the source, bound to its definition by the resolver. */
public class TypeReference {
	public final InputPosition location;
	public final String name;
	private NamedType defn;

	public TypeReference(InputPosition location, String name) {
		this.location = location;
		this.name = name;
	}

	public TypeReference(InputPosition location, String name, List<TypeReference> polys) {
		this(location, name);
	}

	public void bind(NamedType type) {
		this.defn = type;
	}

	public NamedType defn() {
		return defn;
	}
}
