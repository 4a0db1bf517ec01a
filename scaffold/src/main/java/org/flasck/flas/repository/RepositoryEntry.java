package org.flasck.flas.repository;

import java.io.PrintWriter;
import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RepositoryEntry {
	default NameOfThing name() { throw new UnsupportedOperationException("scaffold"); }
	default InputPosition location() { throw new UnsupportedOperationException("scaffold"); }
	default void dumpTo(PrintWriter pw) { throw new UnsupportedOperationException("scaffold"); }
}
