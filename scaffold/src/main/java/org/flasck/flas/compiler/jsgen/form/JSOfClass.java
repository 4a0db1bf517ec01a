package org.flasck.flas.compiler.jsgen.form;

import org.flasck.flas.tc3.NamedType;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JSOfClass implements JSExpr {
	public JSOfClass(NamedType type) { throw new UnsupportedOperationException("scaffold"); }
}
