/*
 * File helpers: read a file as UTF-8 text, list files under a directory whose names match a glob
 * as paths relative to it, copy or read a stream whole, create a directory and join path parts.
 */
package org.zinutils.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Replacement for zinutils' FileUtils: the file helpers the project calls. */
public class FileUtils {
	public static String readFile(File f) throws IOException {
		return Files.readString(f.toPath(), StandardCharsets.UTF_8);
	}

	/** The files under dir whose names match the glob pattern ("*" and "?"), as paths relative to dir. */
	public static Iterable<File> findFilesUnderMatching(File dir, String pattern) {
		Pattern p = Pattern.compile(pattern.replace(".", "\\.").replace("*", ".*").replace("?", "."));
		List<File> ret = new ArrayList<>();
		collect(dir, null, p, ret);
		return ret;
	}

	private static void collect(File dir, File rel, Pattern p, List<File> ret) {
		File[] fs = dir.listFiles();
		if (fs == null)
			return;
		for (File f : fs) {
			File r = rel == null ? new File(f.getName()) : new File(rel, f.getName());
			if (f.isDirectory())
				collect(f, r, p, ret);
			else if (p.matcher(f.getName()).matches())
				ret.add(r);
		}
	}

	public static void copyFileToStream(File f, OutputStream os) throws IOException {
		try (InputStream is = new FileInputStream(f)) {
			is.transferTo(os);
		}
	}

	public static void assertDirectory(File dir) {
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new UncheckedIOException(new IOException("cannot create directory " + dir));
	}

	public static byte[] readAllStream(InputStream is) {
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			is.transferTo(os);
			return os.toByteArray();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static File combine(File root, String... parts) {
		File ret = root;
		for (String p : parts)
			ret = new File(ret, p);
		return ret;
	}
}
