package org.flasck.flas.method;

import org.flasck.flas.repository.NestedVisitor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class AccessorConvertor {
	public AccessorConvertor(NestedVisitor sv, Object a, Object b) { throw new UnsupportedOperationException("scaffold"); }
}
