/*
 * Reads each line nested under a secondary declaration as one field name and appends it to the
 * shared SecondaryDefn, so fields keep the order they were written.
 */
package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.parser.IgnoreNestedParser;
import org.flasck.flas.parser.NoNestingParser;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.ValidIdentifierToken;
import org.flasck.flas.tokenizers.VarNameToken;

public class SecondaryFieldParser implements TDAParsing {
	private final ErrorReporter errors;
	private final SecondaryDefn sd;

	public SecondaryFieldParser(ErrorReporter errors, SecondaryDefn sd) {
		this.errors = errors;
		this.sd = sd;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		ValidIdentifierToken var = VarNameToken.from(toks);
		if (var == null) {
			errors.message(toks, "invalid or missing field name");
			return new IgnoreNestedParser();
		}
		// A line holding more than the name, such as two names, is rejected whole and adds no
		// field.
		if (toks.hasMoreContent()) {
			errors.message(toks, "syntax error");
			return new IgnoreNestedParser();
		}
		// Only the name's text and position are kept; the name is left unresolved here.
		sd.addField(new UnresolvedVar(var.location, var.text));
		return new NoNestingParser(errors);
	}

	@Override
	public void scopeComplete(InputPosition endPos) {
	}
}
