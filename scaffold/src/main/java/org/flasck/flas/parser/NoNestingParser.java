package org.flasck.flas.parser;

import org.flasck.flas.errors.ErrorReporter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class NoNestingParser implements TDAParsing {
	public NoNestingParser(ErrorReporter errors) { throw new UnsupportedOperationException("scaffold"); }
}
