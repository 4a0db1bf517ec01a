package org.rallavan.core.fl;

import java.util.List;
import org.flasck.jvm.FLEvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JVMSecondaryIndexCatalogue {
	public JVMSecondaryIndexCatalogue(FLEvalContext cx, String clz, List<String> fieldNames) { throw new UnsupportedOperationException("scaffold"); }
}
