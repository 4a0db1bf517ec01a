package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.HandlerNameProvider;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class UUIDHandlerNameProvider implements HandlerNameProvider {
	public UUIDHandlerNameProvider() { throw new UnsupportedOperationException("scaffold"); }
}
