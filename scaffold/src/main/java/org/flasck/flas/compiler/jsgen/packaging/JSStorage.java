package org.flasck.flas.compiler.jsgen.packaging;

import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.compiler.jsgen.creators.JSClassCreator;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface JSStorage {
	default void ensurePackageExists(String pkg, String container) { throw new UnsupportedOperationException("scaffold"); }
	default JSClassCreator newClass(String pkg, SolidName name) { throw new UnsupportedOperationException("scaffold"); }
}
