package org.rallavan.core.fl;

import org.flasck.jvm.FLEvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JVMSecondaryKeyEntry {
	public JVMSecondaryKeyEntry(FLEvalContext cx, String pointsTo) { throw new UnsupportedOperationException("scaffold"); }
}
