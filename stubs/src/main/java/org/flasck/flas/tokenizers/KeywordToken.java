package org.flasck.flas.tokenizers;

import java.util.regex.Pattern;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's KeywordToken: a word in lower case. */
public class KeywordToken {
	static final Pattern LOWER = Pattern.compile("[a-z][A-Za-z0-9_]*(?![\\w.])");
	public final InputPosition location;
	public final String text;

	KeywordToken(InputPosition location, String text) {
		this.location = location;
		this.text = text;
	}

	public static KeywordToken from(Tokenizable toks) {
		InputPosition loc = toks.realinfo();
		String s = toks.match(LOWER);
		return s == null ? null : new KeywordToken(loc, s);
	}
}
