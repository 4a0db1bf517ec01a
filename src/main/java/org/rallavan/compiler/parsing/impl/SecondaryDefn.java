/*
 * Records one secondary key or index declaration: its kind, its full name, the type it covers
 * (null when declared by type) and the field names added as nested lines are parsed. As a
 * repository entry and named type, it uses the unique name as its signature. It reports zero type
 * arguments, gives an ErrorType for any position and answers false to incorporates.
 */
package org.rallavan.compiler.parsing.impl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.tc3.ErrorType;
import org.flasck.flas.tc3.NamedType;
import org.flasck.flas.tc3.Type;

public class SecondaryDefn implements RepositoryEntry, NamedType {
	private final InputPosition location;
	public final String secty;
	public final SolidName fullName;
	public final TypeReference contains;
	/**
	 * Field names keep the order in which addField was called.
	 */
	public final List<UnresolvedVar> fields = new ArrayList<>();
	/**
	 * This starts true, and nothing shown here changes it.
	 */
	public boolean generate = true;

	public SecondaryDefn(InputPosition location, String secty, SolidName fullName, TypeReference contains) {
		this.location = location;
		this.secty = secty;
		this.fullName = fullName;
		this.contains = contains;
	}

	public void addField(UnresolvedVar uv) {
		fields.add(uv);
	}
	
	@Override
	public NameOfThing name() {
		return fullName;
	}

	@Override
	public InputPosition location() {
		return location;
	}

	@Override
	public void dumpTo(PrintWriter pw) {
		pw.println("secondary");
	}

	@Override
	public String signature() {
		return fullName.uniqueName();
	}
	
	@Override
	public int argCount() {
		return 0;
	}
	
	@Override
	public Type get(int pos) {
		return new ErrorType();
	}

	@Override
	public boolean incorporates(InputPosition pos, Type t) {
		return false;
	}
}
