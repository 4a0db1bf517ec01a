/*
 * Rebuilds one secondary definition from the nested lines of a FLIM entry. Each line's keyword
 * updates this parser's fields and returns a NoNestingParser, since none of these lines has
 * children of its own. scopeComplete then builds the SecondaryDefn from the collected values and
 * adds it to the repository. Lines are expected in the form RallavanFlimWriter emits; a missing
 * token or an unknown keyword throws CantHappenException.
 */
package org.rallavan.compiler.flim;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.parser.NoNestingParser;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.TypeNameToken;
import org.flasck.flas.tokenizers.ValidIdentifierToken;
import org.flasck.flas.tokenizers.VarNameToken;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.zinutils.exceptions.CantHappenException;

public class SecondaryEntryParser implements TDAParsing {
	private final ErrorReporter errors;
	/**
	 * Stays null for a bytype entry; otherwise holds a reference to the contained type, built from
	 * its qualified name.
	 */
	private TypeReference contains;
	/**
	 * Remains null if the entry had no kind line.
	 */
	private String kind;
	private Repository repository;
	private NameOfThing container;
	private TypeNameToken tnt;
	private List<UnresolvedVar> fields = new ArrayList<>();

	public SecondaryEntryParser(ErrorReporter errors, Repository repository, NameOfThing container, TypeNameToken tnt) {
		this.errors = errors;
		this.repository = repository;
		this.container = container;
		this.tnt = tnt;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		KeywordToken kw = KeywordToken.from(toks);
		if (kw == null)
			throw new CantHappenException("null token in FLIM");
		switch (kw.text) {
		case "kind": {
			KeywordToken kind = KeywordToken.from(toks);
			if (kind == null)
				throw new CantHappenException("null token in FLIM");
			this.kind = kind.text;
			return new NoNestingParser(errors);
		}
		case "bytype":
			// A bytype line clears any earlier type line, so whichever of the two comes last wins.
			this.contains = null;
			return new NoNestingParser(errors);
		case "type": {
			TypeNameToken tt = TypeNameToken.qualified(toks);
			if (tt == null)
				throw new CantHappenException("not a qualified type");
			// The reference carries only the qualified name and its position; nothing binds it to
			// a definition here.
			this.contains = new TypeReference(tt.location, tt.text);
			return new NoNestingParser(errors);
		}
		case "field": {
			ValidIdentifierToken v = VarNameToken.from(toks);
			if (v == null)
				throw new CantHappenException("not a var");
			// Fields keep the order they are read in, which is the order RallavanFlimWriter writes
			// them.
			this.fields.add(new UnresolvedVar(v.location, v.text));
			return new NoNestingParser(errors);
		}
		}
		throw new CantHappenException("no such secondary field keyword: " + kw.text);
	}

	@Override
	public void scopeComplete(InputPosition location) {
		// The definition is named within the container handed to the reader, using the unqualified
		// name from the secondary line.
		SecondaryDefn sd = new SecondaryDefn(tnt.location, kind, new SolidName(container, tnt.text), contains);
		for (UnresolvedVar f : fields)
			sd.addField(f);
		// Definitions loaded from FLIM are marked not to generate, so RallavanGenerator emits no
		// class for them.
		sd.generate = false;
		repository.addEntry(errors, sd.name(), sd);
	}
}
