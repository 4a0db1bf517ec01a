package org.flasck.flas.tokenizers;

import java.util.regex.Pattern;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's TypeNameToken: a capitalised type name, alone or after its package. */
public class TypeNameToken {
	private static final Pattern UNQUALIFIED = Pattern.compile("[A-Z][A-Za-z0-9_]*(?![\\w.])");
	private static final Pattern QUALIFIED = Pattern.compile("([a-z][A-Za-z0-9_]*\\.)*[A-Z][A-Za-z0-9_]*(?![\\w.])");
	public final InputPosition location;
	public final String text;

	private TypeNameToken(InputPosition location, String text) {
		this.location = location;
		this.text = text;
	}

	public static TypeNameToken unqualified(Tokenizable toks) {
		return read(toks, UNQUALIFIED);
	}

	public static TypeNameToken qualified(Tokenizable toks) {
		return read(toks, QUALIFIED);
	}

	private static TypeNameToken read(Tokenizable toks, Pattern p) {
		InputPosition loc = toks.realinfo();
		String s = toks.match(p);
		return s == null ? null : new TypeNameToken(loc, s);
	}
}
