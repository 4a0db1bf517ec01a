package org.flasck.flas.parser;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tokenizers.Tokenizable;

/** Stand-in for the FLAS compiler's TDAParsing: parses a line and answers the parser for the lines nested under it (null: not this parser's line). */
public interface TDAParsing {
	TDAParsing tryParsing(Tokenizable toks);
	void scopeComplete(InputPosition location);
}
