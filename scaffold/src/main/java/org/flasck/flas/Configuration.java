package org.flasck.flas;

import java.io.File;
import java.util.List;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Configuration {
	public List<File> webs;
	public List<File> modules;
	public <T> T getOptionsModule(Class<T> cls) { throw new UnsupportedOperationException("scaffold"); }
}
