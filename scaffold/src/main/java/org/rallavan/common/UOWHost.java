package org.rallavan.common;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class UOWHost {
	public UOWHost(String host) { throw new UnsupportedOperationException("scaffold"); }
	public String host;
}
