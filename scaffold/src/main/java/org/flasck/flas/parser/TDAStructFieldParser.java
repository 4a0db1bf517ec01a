package org.flasck.flas.parser;

import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.FieldsDefn;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class TDAStructFieldParser implements TDAParsing {
	public TDAStructFieldParser(ErrorReporter errors, ConsumeStructFields consumer, FieldsDefn.FieldsType type, boolean flag) { throw new UnsupportedOperationException("scaffold"); }
}
