package org.zinutils.bytecode.mock;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IndentWriter {
	public void println(String s) { throw new UnsupportedOperationException("scaffold"); }
	public IndentWriter indent() { throw new UnsupportedOperationException("scaffold"); }
}
