package org.flasck.flas.repository;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.errors.ErrorReporter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Repository {
	public Repository() { throw new UnsupportedOperationException("scaffold"); }
	public void addEntry(ErrorReporter errors, NameOfThing name, RepositoryEntry entry) { throw new UnsupportedOperationException("scaffold"); }
}
