package org.flasck.flas.parser;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tokenizers.Tokenizable;

/** Stand-in for the FLAS compiler's IgnoreNestedParser: skips every line nested under a line already dealt with. */
public class IgnoreNestedParser implements TDAParsing {
	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		return this;
	}

	@Override
	public void scopeComplete(InputPosition location) {
	}
}
