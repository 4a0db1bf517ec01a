package org.flasck.flas.parsedForm.st;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.repository.RepositoryEntry;

/** Stand-in for the FLAS compiler's system test: its stages in order. */
public class SystemTest implements RepositoryEntry {
	private final InputPosition location;
	public final SolidName name;
	public final List<SystemTestStage> stages = new ArrayList<>();

	public SystemTest(InputPosition location, SolidName name) {
		this.location = location;
		this.name = name;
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
