package org.flasck.flas.compiler.jsgen;

import org.flasck.flas.compiler.jsgen.creators.JSBlockCreator;
import org.flasck.flas.repository.NestedVisitor;
import org.flasck.flas.repository.RepositoryEntry;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ExprGeneratorModule {
	default boolean generateFnOrCtor(NestedVisitor sv, JSFunctionState state, JSBlockCreator block, RepositoryEntry defn, String myName, int nargs) { throw new UnsupportedOperationException("scaffold"); }
}
