package org.flasck.flas.parser;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.tokenizers.Tokenizable;

/** Stand-in for the FLAS compiler's NoNestingParser: a line that may have no nested lines reports any it has. */
public class NoNestingParser implements TDAParsing {
	private final ErrorReporter errors;

	public NoNestingParser(ErrorReporter errors) {
		this.errors = errors;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		errors.message(toks, "nested lines are not allowed here");
		return new IgnoreNestedParser();
	}

	@Override
	public void scopeComplete(InputPosition location) {
	}
}
