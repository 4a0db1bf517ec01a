package org.flasck.flas.compiler.modules;

import org.flasck.flas.parsedForm.ut.UnitTestStep;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.Traverser;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TraverserModule {
	default boolean visitEntry(Traverser traverser, RepositoryVisitor visitor, RepositoryEntry e) { throw new UnsupportedOperationException("scaffold"); }
	default boolean visitUnitTestStep(Traverser traverser, RepositoryVisitor visitor, UnitTestStep s) { throw new UnsupportedOperationException("scaffold"); }
}
