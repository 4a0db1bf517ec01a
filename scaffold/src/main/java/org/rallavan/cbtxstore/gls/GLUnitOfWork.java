package org.rallavan.cbtxstore.gls;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface GLUnitOfWork extends UnitOfWork, FLEvalContext {
	default void makeReady(Relation r) { throw new UnsupportedOperationException("scaffold"); }
	default Object read(Relation r, String slot) { throw new UnsupportedOperationException("scaffold"); }
}
