package org.flasck.flas.parser;

import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.StructDefn;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ConsumeStructFields {
	public ConsumeStructFields(ErrorReporter errors, TopLevelDefinitionConsumer consumer, SimpleVarNamer namer, StructDefn sd) { throw new UnsupportedOperationException("scaffold"); }
}
