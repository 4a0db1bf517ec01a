package org.flasck.flas.parser;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.repository.RepositoryEntry;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TopLevelDefinitionConsumer {
	default void newStruct(ErrorReporter errors, StructDefn sd) { throw new UnsupportedOperationException("scaffold"); }
	default void addEntry(ErrorReporter errors, NameOfThing name, RepositoryEntry entry) { throw new UnsupportedOperationException("scaffold"); }
	default void newIntroduction(ErrorReporter errors, IntroduceVar iv) { throw new UnsupportedOperationException("scaffold"); }
}
