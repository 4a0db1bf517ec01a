package org.flasck.flas.parser;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tokenizers.Tokenizable;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TDAParsing {
	default TDAParsing tryParsing(Tokenizable toks) { throw new UnsupportedOperationException("scaffold"); }
	default void scopeComplete(InputPosition location) { throw new UnsupportedOperationException("scaffold"); }
}
