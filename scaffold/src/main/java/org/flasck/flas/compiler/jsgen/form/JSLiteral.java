package org.flasck.flas.compiler.jsgen.form;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JSLiteral implements JSExpr {
	public JSLiteral(String text) { throw new UnsupportedOperationException("scaffold"); }
}
