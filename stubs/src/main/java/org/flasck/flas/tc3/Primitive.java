package org.flasck.flas.tc3;

import java.util.Set;
import java.util.function.Predicate;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.repository.RepositoryEntry;

/** Stand-in for the FLAS compiler's Primitive: a built-in type, with a rule for the sets of types it accepts. */
public class Primitive implements NamedType, RepositoryEntry {
	private final InputPosition location;
	private final SolidName name;
	private Predicate<Set<Type>> accept;

	public Primitive(InputPosition location, String name) {
		this.location = location;
		this.name = new SolidName(null, name);
	}

	public void accept(Predicate<Set<Type>> pred) {
		this.accept = pred;
	}

	public boolean accepts(Set<Type> types) {
		return accept != null && accept.test(types);
	}

	@Override
	public boolean incorporates(InputPosition pos, Type other) {
		return other == this || accepts(Set.of(other));
	}

	@Override
	public NameOfThing name() {
		return name;
	}

	@Override
	public InputPosition location() {
		return location;
	}
}
