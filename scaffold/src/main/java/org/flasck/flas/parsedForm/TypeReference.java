package org.flasck.flas.parsedForm;

import java.util.List;
import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tc3.NamedType;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class TypeReference {
	public TypeReference(InputPosition loc, String name) { throw new UnsupportedOperationException("scaffold"); }
	public TypeReference(InputPosition loc, String name, List<TypeReference> polys) { throw new UnsupportedOperationException("scaffold"); }
	public void bind(NamedType type) { throw new UnsupportedOperationException("scaffold"); }
	public NamedType defn() { throw new UnsupportedOperationException("scaffold"); }
}
