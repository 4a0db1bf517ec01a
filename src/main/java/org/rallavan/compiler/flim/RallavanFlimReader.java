/*
 * Handles FLIM lines that open with a Rallavan keyword: a secondary line reads an unqualified type
 * name and returns a SecondaryEntryParser for its nested lines, and any other keyword yields null.
 */
package org.rallavan.compiler.flim;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.repository.flim.ReadFlimModule;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.TypeNameToken;

public class RallavanFlimReader implements ReadFlimModule {

	@Override
	public TDAParsing readLine(ErrorReporter errors, Repository repository, KeywordToken kw, NameOfThing container, Tokenizable toks) {
		switch (kw.text) {
		case "secondary": {
			TypeNameToken tnt = TypeNameToken.unqualified(toks);
			return new SecondaryEntryParser(errors, repository, container, tnt);
		}
		}
		return null;
	}

}
