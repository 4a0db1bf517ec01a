package org.flasck.flas.parsedForm;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.repository.RepositoryEntry;

/** Stand-in for the FLAS compiler's UnresolvedVar: a name in an expression, bound to its definition by the resolver. */
public class UnresolvedVar implements Expr {
	public final InputPosition location;
	public final String var;
	private RepositoryEntry defn;

	public UnresolvedVar(InputPosition location, String var) {
		this.location = location;
		this.var = var;
	}

	public void bind(RepositoryEntry defn) {
		this.defn = defn;
	}

	public RepositoryEntry defn() {
		return defn;
	}
}
