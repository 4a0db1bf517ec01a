package org.flasck.flas.parser;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IgnoreNestedParser implements TDAParsing {
	public IgnoreNestedParser() { throw new UnsupportedOperationException("scaffold"); }
}
