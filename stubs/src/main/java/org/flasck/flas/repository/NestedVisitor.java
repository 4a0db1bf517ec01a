package org.flasck.flas.repository;

/** Stand-in for the FLAS compiler's NestedVisitor: a visitor on which handlers are pushed. */
public interface NestedVisitor extends RepositoryVisitor {
	void push(RepositoryVisitor handler);
}
