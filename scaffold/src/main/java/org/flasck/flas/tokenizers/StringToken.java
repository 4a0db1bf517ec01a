package org.flasck.flas.tokenizers;

import org.flasck.flas.errors.ErrorReporter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class StringToken {
	public static String from(ErrorReporter errors, Tokenizable toks) { throw new UnsupportedOperationException("scaffold"); }
}
