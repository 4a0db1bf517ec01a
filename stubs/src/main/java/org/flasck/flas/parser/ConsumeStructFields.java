package org.flasck.flas.parser;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parsedForm.StructField;
import org.flasck.flas.parsedForm.TypeReference;

/** Stand-in for the FLAS compiler's ConsumeStructFields: adds each parsed field to its struct. */
public class ConsumeStructFields {
	private final ErrorReporter errors;
	private final SimpleVarNamer namer;
	private final StructDefn sd;

	public ConsumeStructFields(ErrorReporter errors, TopLevelDefinitionConsumer consumer, SimpleVarNamer namer, StructDefn sd) {
		this.errors = errors;
		this.namer = namer;
		this.sd = sd;
	}

	public void field(InputPosition loc, TypeReference type, String name) {
		if (sd.findField(name) != null)
			errors.message(loc, "duplicate field " + namer.nameVar(name).uniqueName());
		else
			sd.addField(new StructField(loc, null, sd, true, true, type, name, null));
	}
}
