package org.rallavan.ziwsh.jvm;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ObjectMarshaller {
	public ObjectMarshaller(JsonFieldsMarshaller fm, boolean flag) { throw new UnsupportedOperationException("scaffold"); }
	public void marshal(Object first, Object value) { throw new UnsupportedOperationException("scaffold"); }
}
