package org.flasck.flas.parsedForm;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.tc3.NamedType;

/** Stand-in for the FLAS compiler's StructDefn: a definition with typed fields. */
public class StructDefn implements RepositoryEntry, NamedType {
	private final InputPosition location;
	public final FieldsDefn.FieldsType type;
	private final SolidName name;
	public final List<StructField> fields = new ArrayList<>();

	public StructDefn(InputPosition kwloc, InputPosition location, FieldsDefn.FieldsType type, SolidName name, boolean generate, List<PolyType> polys) {
		this.location = location;
		this.type = type;
		this.name = name;
	}

	public void addField(StructField sf) {
		fields.add(sf);
	}

	public StructField findField(String name) {
		for (StructField f : fields)
			if (f.name.equals(name))
				return f;
		return null;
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
