package org.flasck.flas.commonBase;

import org.flasck.flas.blockForm.InputPosition;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class StringLiteral {
	public StringLiteral(InputPosition loc, String text) { throw new UnsupportedOperationException("scaffold"); }
	public String text;
}
