package org.flasck.flas.compiler.jsgen.form;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JSString implements JSExpr {
	public JSString(String s) { throw new UnsupportedOperationException("scaffold"); }
}
