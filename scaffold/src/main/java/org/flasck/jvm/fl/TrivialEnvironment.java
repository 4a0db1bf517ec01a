package org.flasck.jvm.fl;

import org.flasck.jvm.container.FLEnvironment;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class TrivialEnvironment implements FLEnvironment {
	public TrivialEnvironment() { throw new UnsupportedOperationException("scaffold"); }
}
