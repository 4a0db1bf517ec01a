package org.flasck.flas.tc3;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface NamedType {
	default NameOfThing name() { throw new UnsupportedOperationException("scaffold"); }
	default String signature() { throw new UnsupportedOperationException("scaffold"); }
	default int argCount() { throw new UnsupportedOperationException("scaffold"); }
	default Type get(int pos) { throw new UnsupportedOperationException("scaffold"); }
	default boolean incorporates(InputPosition pos, Type other) { throw new UnsupportedOperationException("scaffold"); }
}
