package org.rallavan.servlet.tda;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface NeedFullURLWithQuery {
	default void fullURLWithQuery(String url) { throw new UnsupportedOperationException("scaffold"); }
}
