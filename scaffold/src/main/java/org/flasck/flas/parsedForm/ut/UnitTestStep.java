package org.flasck.flas.parsedForm.ut;

import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.TypeReference;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface UnitTestStep {
	default TypeReference typeRef() { throw new UnsupportedOperationException("scaffold"); }
	default IntroduceVar introducedVar() { throw new UnsupportedOperationException("scaffold"); }
}
