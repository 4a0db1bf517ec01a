package org.rallavan.ziwsh.jvm;

import com.fasterxml.jackson.core.JsonGenerator;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JsonFieldsMarshaller {
	public JsonFieldsMarshaller(JsonGenerator gen, Object second, CollectingState state) { throw new UnsupportedOperationException("scaffold"); }
}
