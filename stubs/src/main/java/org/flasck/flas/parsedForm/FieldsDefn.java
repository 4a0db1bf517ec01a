package org.flasck.flas.parsedForm;

/** Stand-in for the FLAS compiler's FieldsDefn: the kinds of field-holding definitions. */
public interface FieldsDefn {
	enum FieldsType {
		ARENA, PERSONA
	}
}
