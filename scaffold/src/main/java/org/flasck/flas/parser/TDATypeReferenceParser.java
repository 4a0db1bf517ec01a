package org.flasck.flas.parser;

import java.util.function.Consumer;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.tokenizers.Tokenizable;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class TDATypeReferenceParser {
	public TDATypeReferenceParser(ErrorReporter errors, TestStepNamer namer, Consumer<TypeReference> consumer, TopLevelDefinitionConsumer topLevel) { throw new UnsupportedOperationException("scaffold"); }
	public TDAParsing tryParsing(Tokenizable toks) { throw new UnsupportedOperationException("scaffold"); }
}
