package org.flasck.flas.tokenizers;

import org.flasck.flas.blockForm.InputPosition;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Tokenizable {
	public int at() { throw new UnsupportedOperationException("scaffold"); }
	public void reset(int mark) { throw new UnsupportedOperationException("scaffold"); }
	public boolean hasMoreContent() { throw new UnsupportedOperationException("scaffold"); }
	public InputPosition realinfo() { throw new UnsupportedOperationException("scaffold"); }
}
