package org.flasck.flas.parser;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ReturnParser {
	public ReturnParser() { throw new UnsupportedOperationException("scaffold"); }
	public void ignore() { throw new UnsupportedOperationException("scaffold"); }
	public void with(TDAParsing p) { throw new UnsupportedOperationException("scaffold"); }
	public TDAParsing get() { throw new UnsupportedOperationException("scaffold"); }
}
