package org.flasck.flas.repository;

/** Stand-in for the FLAS compiler's LeafAdapter: a visitor that does nothing until overridden. */
public class LeafAdapter implements RepositoryVisitor {
}
