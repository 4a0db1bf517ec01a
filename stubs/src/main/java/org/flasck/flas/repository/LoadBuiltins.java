package org.flasck.flas.repository;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.tc3.Primitive;

/** Stand-in for the FLAS compiler's LoadBuiltins: the built-in types every repository starts with. */
public class LoadBuiltins {
	private static final InputPosition pos = new InputPosition("BuiltIn", 1, 0, null, "<<builtin>>");
	public static final Primitive string = new Primitive(pos, "String");
	public static final TypeReference stringTR = new TypeReference(pos, "String");

	static {
		stringTR.bind(string);
	}

	public static void applyTo(ErrorReporter errors, Repository repository) {
		repository.addEntry(errors, string.name(), string);
	}
}
