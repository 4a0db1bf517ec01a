package org.flasck.flas.errors;

import java.io.PrintWriter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ErrorResult implements ErrorReporter {
	public ErrorResult() { throw new UnsupportedOperationException("scaffold"); }
	public boolean hasErrors() { throw new UnsupportedOperationException("scaffold"); }
	public void showTo(PrintWriter pw, int ind) { throw new UnsupportedOperationException("scaffold"); }
}
