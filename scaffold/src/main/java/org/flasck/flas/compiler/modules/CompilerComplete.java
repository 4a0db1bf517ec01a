package org.flasck.flas.compiler.modules;

import java.util.List;
import org.flasck.flas.Configuration;
import org.flasck.flas.compiler.jsgen.packaging.JSEnvironment;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.jvm.rallavan.PackageSources;
import org.zinutils.bytecode.ByteCodeEnvironment;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface CompilerComplete {
	default void complete(ErrorReporter errors, Configuration config, List<PackageSources> packages, ByteCodeEnvironment jvm, JSEnvironment jse) { throw new UnsupportedOperationException("scaffold"); }
}
