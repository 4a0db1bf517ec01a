package org.flasck.flas.tokenizers;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class VarNameToken {
	public static ValidIdentifierToken from(Tokenizable toks) { throw new UnsupportedOperationException("scaffold"); }
}
