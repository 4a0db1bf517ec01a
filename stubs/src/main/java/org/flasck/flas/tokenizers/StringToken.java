package org.flasck.flas.tokenizers;

import java.util.regex.Pattern;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;

/** Stand-in for the FLAS compiler's StringToken: reads a string in double or single quotes, with backslash escapes. */
public class StringToken {
	private static final Pattern STRING = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*'");
	private static final Pattern QUOTE = Pattern.compile("[\"']");

	public static String from(ErrorReporter errors, Tokenizable toks) {
		InputPosition loc = toks.realinfo();
		String s = toks.match(STRING);
		if (s == null) {
			if (toks.match(QUOTE) != null)
				errors.message(loc, "unterminated string");
			return null;
		}
		return s.substring(1, s.length() - 1).replaceAll("\\\\(.)", "$1");
	}
}
