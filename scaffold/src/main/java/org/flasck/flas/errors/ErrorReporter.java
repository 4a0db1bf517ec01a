package org.flasck.flas.errors;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tokenizers.Tokenizable;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ErrorReporter {
	default void message(Tokenizable toks, String msg) { throw new UnsupportedOperationException("scaffold"); }
	default void message(InputPosition pos, String msg) { throw new UnsupportedOperationException("scaffold"); }
	default boolean hasErrors() { throw new UnsupportedOperationException("scaffold"); }
}
