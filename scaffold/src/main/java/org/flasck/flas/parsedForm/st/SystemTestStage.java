package org.flasck.flas.parsedForm.st;

import org.flasck.flas.parsedForm.ut.UnitTestStep;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class SystemTestStage {
	public void other(UnitTestStep step) { throw new UnsupportedOperationException("scaffold"); }
}
