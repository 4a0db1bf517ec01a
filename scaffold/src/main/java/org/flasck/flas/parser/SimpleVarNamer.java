package org.flasck.flas.parser;

import org.flasck.flas.commonBase.names.SolidName;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class SimpleVarNamer {
	public SimpleVarNamer(SolidName sn) { throw new UnsupportedOperationException("scaffold"); }
}
