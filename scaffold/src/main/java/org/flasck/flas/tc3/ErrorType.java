package org.flasck.flas.tc3;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ErrorType implements Type {
	public ErrorType() { throw new UnsupportedOperationException("scaffold"); }
}
