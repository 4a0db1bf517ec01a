package org.flasck.flas.repository.flim;

import org.flasck.flas.repository.RepositoryVisitor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface FlimVisitor extends RepositoryVisitor {
	default void obtain(Object module) { throw new UnsupportedOperationException("scaffold"); }
}
