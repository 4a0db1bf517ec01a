/*
 * Writes each SecondaryDefn into a FLIM stream as a secondary header line with package and base
 * name, then indented kind, bytype or type, and field lines in the form SecondaryEntryParser reads
 * back.
 */
package org.rallavan.compiler.flim;

import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.flim.FlimModule;
import org.flasck.flas.repository.flim.FlimVisitor;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.traverser.impl.RallavanLeafAdapter;
import org.zinutils.bytecode.mock.IndentWriter;

public class RallavanFlimWriter extends RallavanLeafAdapter implements FlimModule {
	private IndentWriter iw;

	@Override
	public void inject(IndentWriter iw) {
		this.iw = iw;
	}

	@Override
	public void visitSecondaryDefn(RepositoryVisitor visitor, SecondaryDefn e) {
		FlimVisitor fv = (FlimVisitor) visitor;
		fv.obtain(this);
		iw.println("secondary " + e.fullName.packageName().uniqueName() + " " + e.fullName.baseName());
		IndentWriter ind = iw.indent();
		ind.println("kind " + e.secty);
		if (e.contains == null)
			ind.println("bytype");
		else
			ind.println("type " + e.contains.defn().name());
		for (UnresolvedVar f : e.fields) {
			ind.println("field " + f.var);
		}
		// The writer is dropped after each definition, so inject has to be called again before the
		// next visitSecondaryDefn.
		iw = null;
	}
}
