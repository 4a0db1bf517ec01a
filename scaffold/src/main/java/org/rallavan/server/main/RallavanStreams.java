package org.rallavan.server.main;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class RallavanStreams {
	public RallavanStreams() { throw new UnsupportedOperationException("scaffold"); }
	public void bindLabelToThread(String label) { throw new UnsupportedOperationException("scaffold"); }
}
