package org.flasck.flas.repository.flim;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.Tokenizable;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ReadFlimModule {
	default TDAParsing readLine(ErrorReporter errors, Repository repository, KeywordToken kw, NameOfThing container, Tokenizable toks) { throw new UnsupportedOperationException("scaffold"); }
}
