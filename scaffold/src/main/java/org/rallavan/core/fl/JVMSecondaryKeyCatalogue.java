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
public class JVMSecondaryKeyCatalogue {
	public JVMSecondaryKeyCatalogue(FLEvalContext cx, String clz, boolean bytype, List<String> fieldNames) { throw new UnsupportedOperationException("scaffold"); }
}
