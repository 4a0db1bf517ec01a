package org.flasck.flas.tokenizers;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's ValidIdentifierToken: a variable name read from the source. */
public class ValidIdentifierToken {
	public final InputPosition location;
	public final String text;

	ValidIdentifierToken(InputPosition location, String text) {
		this.location = location;
		this.text = text;
	}
}
