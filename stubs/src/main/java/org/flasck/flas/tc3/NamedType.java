package org.flasck.flas.tc3;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;

/** Stand-in for the FLAS compiler's NamedType: a type with a name; by default it takes no type arguments and incorporates only itself. */
public interface NamedType extends Type {
	NameOfThing name();

	default String signature() {
		return name().uniqueName();
	}

	default int argCount() {
		return 0;
	}

	default Type get(int pos) {
		return new ErrorType();
	}

	default boolean incorporates(InputPosition pos, Type other) {
		return other == this;
	}
}
