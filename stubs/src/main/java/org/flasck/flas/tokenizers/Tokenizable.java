package org.flasck.flas.tokenizers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's Tokenizable: one line of source, read token by token. */
public class Tokenizable {
	private final InputPosition line;
	private final String text;
	private int pos;

	public Tokenizable(InputPosition line, String text) {
		this.line = line;
		this.text = text;
	}

	public int at() {
		return pos;
	}

	public void reset(int mark) {
		pos = mark;
	}

	public boolean hasMoreContent() {
		skipWS();
		return pos < text.length();
	}

	/** The position of the next token. */
	public InputPosition realinfo() {
		skipWS();
		return new InputPosition(line.file, line.line, line.off + pos, null, line.text);
	}

	/** The next token if it matches the pattern, read past; else null, and nothing is read. */
	public String match(Pattern p) {
		skipWS();
		Matcher m = p.matcher(text).region(pos, text.length());
		if (!m.lookingAt())
			return null;
		pos = m.end();
		return m.group();
	}

	private void skipWS() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}
}
