package org.flasck.flas.resolver;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.repository.RepositoryVisitor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RepositoryResolver extends RepositoryVisitor {
	default void pushScope(NameOfThing scope) { throw new UnsupportedOperationException("scaffold"); }
	default void popScope() { throw new UnsupportedOperationException("scaffold"); }
}
