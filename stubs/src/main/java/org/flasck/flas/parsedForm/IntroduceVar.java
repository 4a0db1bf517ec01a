package org.flasck.flas.parsedForm;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.tc3.NamedType;

/** Stand-in for the FLAS compiler's IntroduceVar: a variable that a test step binds. */
public class IntroduceVar implements RepositoryEntry {
	private final InputPosition location;
	private final NameOfThing name;
	public final String var;
	private NamedType type;

	public IntroduceVar(InputPosition location, TestStepNamer namer, String var) {
		this.location = location;
		this.name = namer.nameVar(var);
		this.var = var;
	}

	public void bindType(NamedType type) {
		this.type = type;
	}

	public NamedType type() {
		return type;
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
