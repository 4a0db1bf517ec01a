package org.flasck.flas.commonBase.names;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface NameOfThing {
	default String uniqueName() { throw new UnsupportedOperationException("scaffold"); }
	default String jsName() { throw new UnsupportedOperationException("scaffold"); }
}
