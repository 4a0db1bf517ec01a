package org.flasck.flas.compiler.jsgen;

import org.flasck.flas.compiler.jsgen.creators.JSBlockCreator;
import org.flasck.flas.repository.StackVisitor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ExprGeneratorJS {
	public ExprGeneratorJS(JSFunctionState state, StackVisitor sv, JSBlockCreator block, boolean flag) { throw new UnsupportedOperationException("scaffold"); }
}
