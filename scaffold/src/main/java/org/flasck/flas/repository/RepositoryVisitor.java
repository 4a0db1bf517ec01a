package org.flasck.flas.repository;

import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.UnresolvedVar;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RepositoryVisitor {
	default void visitTypeReference(TypeReference tr, boolean expectPolys, int exprNargs) { throw new UnsupportedOperationException("scaffold"); }
	default void visitUnresolvedVar(UnresolvedVar var, int nargs) { throw new UnsupportedOperationException("scaffold"); }
}
