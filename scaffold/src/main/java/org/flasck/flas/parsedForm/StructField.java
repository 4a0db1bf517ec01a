package org.flasck.flas.parsedForm;

import org.flasck.flas.blockForm.InputPosition;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class StructField {
	public StructField(InputPosition loc, Object second, StructDefn defn, boolean a, boolean b, TypeReference type, String name, Object eighth) { throw new UnsupportedOperationException("scaffold"); }
}
