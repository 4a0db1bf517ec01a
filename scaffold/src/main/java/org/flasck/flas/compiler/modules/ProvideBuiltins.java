package org.flasck.flas.compiler.modules;

import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.repository.Repository;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ProvideBuiltins {
	default void applyTo(ErrorReporter errors, Repository repository) { throw new UnsupportedOperationException("scaffold"); }
}
