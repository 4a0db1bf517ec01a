package org.flasck.flas.commonBase.names;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class SolidName implements NameOfThing {
	public SolidName(NameOfThing container, String name) { throw new UnsupportedOperationException("scaffold"); }
	public NameOfThing packageName() { throw new UnsupportedOperationException("scaffold"); }
	public NameOfThing container() { throw new UnsupportedOperationException("scaffold"); }
	public String baseName() { throw new UnsupportedOperationException("scaffold"); }
	public String uniqueName() { throw new UnsupportedOperationException("scaffold"); }
}
