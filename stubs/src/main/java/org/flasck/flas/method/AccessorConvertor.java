package org.flasck.flas.method;

import org.flasck.flas.repository.NestedVisitor;
import org.flasck.flas.repository.RepositoryVisitor;

/**
 * Stand-in for the FLAS compiler's AccessorConvertor: takes the expressions visited while it is on
 * the stack; the stand-in's expressions (names, strings, applications) hold no field accessors, so
 * there is nothing in them to rewrite.
 */
public class AccessorConvertor implements RepositoryVisitor {
	public AccessorConvertor(NestedVisitor sv, Object a, Object b) {
		sv.push(this);
	}
}
