/*
 * Declares shared Rallavan primitives with matching type references, binds and configures them
 * once when the class loads, and registers the three primitives in a repository on each applyTo
 * call.
 */
package org.rallavan.compiler.builtins;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.compiler.modules.ProvideBuiltins;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.FieldsDefn;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.tc3.Primitive;
import org.flasck.flas.tc3.Type;

/**
 * Registers the Rallavan primitive types. The static block binds each type reference to its
 * primitive before applyTo adds them to a repository.
 */
public class RallavanBuiltins implements ProvideBuiltins {
	public static final InputPosition pos = new InputPosition("Rallavan", 1, 0, null, "<<rallavan>>");
	public static final TypeReference arenaTR = new TypeReference(pos, "org.rallavan.Arena");
	public static final Primitive arena = new Primitive(pos, "org.rallavan.Arena");
	public static final TypeReference domainTR = new TypeReference(pos, "org.rallavan.Domain");
	public static final Primitive domain = new Primitive(pos, "org.rallavan.Domain");
	public static final Primitive persona = new Primitive(pos, "Persona");
	public static final TypeReference personaTR = new TypeReference(pos, "Persona");

	static {
		arenaTR.bind(arena);
		// Arena accepts only a set of exactly one type that is a StructDefn of ARENA kind; a set
		// of two types, or one type that is not a struct, gives false.
		arena.accept(ms -> {
			if (ms.size() != 1)
				return false;
			Type other = ms.iterator().next();
			return (other instanceof StructDefn && ((StructDefn)other).type == FieldsDefn.FieldsType.ARENA);
		});

		domainTR.bind(domain);
		
		personaTR.bind(persona);
		// Persona accepts every set of types, including an empty one.
		persona.accept(ms -> {  return true; });
	}

	@Override
	public void applyTo(ErrorReporter errors, Repository repository) {
		// Each primitive is registered under its own name, so persona goes in as plain Persona
		// while arena and domain carry the org.rallavan prefix.
		repository.addEntry(errors, arena.name(), arena);
		repository.addEntry(errors, domain.name(), domain);
		repository.addEntry(errors, persona.name(), persona);
	}

}
