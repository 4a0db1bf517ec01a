package org.zinutils.utils;

import java.util.Comparator;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class StringComparator implements Comparator<String> {
	public int compare(String a, String b) { throw new UnsupportedOperationException("scaffold"); }
	public StringComparator() { throw new UnsupportedOperationException("scaffold"); }
}
