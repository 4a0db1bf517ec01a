package org.flasck.flas.repository;

import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.TypeReference;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class LoadBuiltins {
	public static TypeReference stringTR;
	public static void applyTo(ErrorReporter errors, Repository repository) { throw new UnsupportedOperationException("scaffold"); }
}
