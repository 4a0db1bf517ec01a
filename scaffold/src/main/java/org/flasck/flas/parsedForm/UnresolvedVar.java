package org.flasck.flas.parsedForm;

import org.flasck.flas.blockForm.InputPosition;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class UnresolvedVar {
	public UnresolvedVar(InputPosition loc, String var) { throw new UnsupportedOperationException("scaffold"); }
	public String var;
}
