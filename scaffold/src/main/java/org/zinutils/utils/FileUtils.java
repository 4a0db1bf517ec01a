package org.zinutils.utils;

import java.io.File;
import java.io.OutputStream;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class FileUtils {
	public static String readFile(File f) { throw new UnsupportedOperationException("scaffold"); }
	public static Iterable<File> findFilesUnderMatching(File dir, String pattern) { throw new UnsupportedOperationException("scaffold"); }
	public static void copyFileToStream(File f, OutputStream os) { throw new UnsupportedOperationException("scaffold"); }
	public static void assertDirectory(File dir) { throw new UnsupportedOperationException("scaffold"); }
	public static byte[] readAllStream(InputStream is) { throw new UnsupportedOperationException("scaffold"); }
	public static File combine(File root, String... parts) { throw new UnsupportedOperationException("scaffold"); }
}
