package org.flasck.flas.repository.flim;

import org.zinutils.bytecode.mock.IndentWriter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface FlimModule {
	default void inject(IndentWriter iw) { throw new UnsupportedOperationException("scaffold"); }
}
