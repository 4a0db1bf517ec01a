package org.rallavan.coreimpl;

import org.rallavan.storage.memory.IMContentStorage;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class RallavanClassLoader {
	public RallavanClassLoader(ClassLoader parent, IMContentStorage cs) { throw new UnsupportedOperationException("scaffold"); }
}
