package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.EvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface AreYouA {
	default boolean _areYouA(EvalContext ctx, String type) { throw new UnsupportedOperationException("scaffold"); }
}
