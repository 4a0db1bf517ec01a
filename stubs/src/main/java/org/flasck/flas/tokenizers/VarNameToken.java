package org.flasck.flas.tokenizers;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's VarNameToken: reads a variable name (a word in lower case). */
public class VarNameToken {
	public static ValidIdentifierToken from(Tokenizable toks) {
		InputPosition loc = toks.realinfo();
		String s = toks.match(KeywordToken.LOWER);
		return s == null ? null : new ValidIdentifierToken(loc, s);
	}
}
