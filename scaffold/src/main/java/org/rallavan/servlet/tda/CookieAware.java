package org.rallavan.servlet.tda;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface CookieAware {
	default String[] cookiesWanted() { throw new UnsupportedOperationException("scaffold"); }
	default void cookie(String name, String value) { throw new UnsupportedOperationException("scaffold"); }
}
