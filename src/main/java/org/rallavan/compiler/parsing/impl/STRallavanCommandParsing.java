package org.rallavan.compiler.parsing.impl;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.st.SystemTestStage;
import org.flasck.flas.parser.ReturnParser;
import org.flasck.flas.parser.TDAExpressionParser;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.parser.TopLevelDefinitionConsumer;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.Tokenizable;

/**
 * Handles a line inside a system test stage that starts with the keyword "rallavan". Any other line
 * gives null, so another parser can try it.
 */
public class STRallavanCommandParsing implements TDAParsing {
	private final ErrorReporter errors;
	private final TestStepNamer namer;
	private final SystemTestStage stg;
	private final TopLevelDefinitionConsumer topLevel;

	public STRallavanCommandParsing(ErrorReporter errors, TestStepNamer namer, SystemTestStage stg, TopLevelDefinitionConsumer topLevel) {
		this.errors = errors;
		this.namer = namer;
		this.stg = stg;
		this.topLevel = topLevel;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		int mark = toks.at();
		KeywordToken kw = KeywordToken.from(toks);
		if (kw == null)
			return null;
		if (kw.text.equals("rallavan")) {
			ReturnParser ret = new ReturnParser();
			// The expression after the keyword names the rallavan instance. If any error has been
			// reported so far, the nested lines are ignored instead of being read as sub-commands.
			new TDAExpressionParser(errors, expr -> {
				if (errors.hasErrors())
					ret.ignore();
				else
					ret.with(new RallavanCommandParser(errors, namer, stg, expr, topLevel));
			}).tryParsing(toks);
			return ret.get();
		}
		// Rewind so that the next parser sees the keyword again.
		toks.reset(mark);
		return null;
	}

	@Override
	public void scopeComplete(InputPosition endPos) {
	}
}
