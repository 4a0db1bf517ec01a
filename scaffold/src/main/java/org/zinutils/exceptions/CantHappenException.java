package org.zinutils.exceptions;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class CantHappenException extends RuntimeException {
	public CantHappenException(String msg) { throw new UnsupportedOperationException("scaffold"); }
}
