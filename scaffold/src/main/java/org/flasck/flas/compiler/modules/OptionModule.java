package org.flasck.flas.compiler.modules;

import org.flasck.flas.errors.ErrorReporter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface OptionModule {
	default int options(ErrorReporter errors, String[] argv, int pos) { throw new UnsupportedOperationException("scaffold"); }
}
