package org.flasck.flas.tc3;

import java.util.Set;
import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.repository.RepositoryEntry;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Primitive implements NamedType, RepositoryEntry {
	public Primitive(InputPosition loc, String name) { throw new UnsupportedOperationException("scaffold"); }
	public void accept(Predicate<Set<Type>> pred) { throw new UnsupportedOperationException("scaffold"); }
	public NameOfThing name() { throw new UnsupportedOperationException("scaffold"); }
}
