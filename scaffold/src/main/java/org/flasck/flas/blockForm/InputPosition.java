package org.flasck.flas.blockForm;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class InputPosition {
	public InputPosition(String file, int line, int off, Object fourth, String text) { throw new UnsupportedOperationException("scaffold"); }
}
