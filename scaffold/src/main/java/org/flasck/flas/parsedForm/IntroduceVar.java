package org.flasck.flas.parsedForm;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.tc3.NamedType;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IntroduceVar {
	public IntroduceVar(InputPosition loc, TestStepNamer namer, String name) { throw new UnsupportedOperationException("scaffold"); }
	public String var;
	public void bindType(NamedType type) { throw new UnsupportedOperationException("scaffold"); }
}
