/*
 * Recognises top-level arena, persona and secondary declarations and registers each with consumer
 * as soon as its header line is read. The parser it returns then reads the nested lines. Arena and
 * persona build a StructDefn whose fields are filled by a TDAStructFieldParser. Secondary builds a
 * SecondaryDefn, whose field names come from SecondaryFieldParser unless it is declared by type.
 * Any other keyword, or a line without a keyword, returns null.
 */
package org.rallavan.compiler.parsing.impl;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.FieldsDefn;
import org.flasck.flas.parsedForm.PolyType;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parsedForm.StructField;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parser.ConsumeStructFields;
import org.flasck.flas.parser.IgnoreNestedParser;
import org.flasck.flas.parser.NoNestingParser;
import org.flasck.flas.parser.SimpleVarNamer;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.parser.TDAStructFieldParser;
import org.flasck.flas.parser.TopLevelDefinitionConsumer;
import org.flasck.flas.parser.TopLevelNamer;
import org.flasck.flas.repository.LoadBuiltins;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.TypeNameToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RallavanKeywordParsing implements TDAParsing {
	public final Logger logger = LoggerFactory.getLogger("RallavanParsing");
	private final ErrorReporter errors;
	private final TopLevelNamer namer;
	private final TopLevelDefinitionConsumer consumer;

	public RallavanKeywordParsing(ErrorReporter errors, TopLevelNamer namer, TopLevelDefinitionConsumer consumer) {
		this.errors = errors;
		this.namer = namer;
		this.consumer = consumer;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		KeywordToken kw = KeywordToken.from(toks);
		if (kw == null)
			return null;
		switch (kw.text) {
		case "arena": {
			TypeNameToken tn = TypeNameToken.unqualified(toks);
			if (tn == null) {
				errors.message(toks, "invalid or missing type name");
				return new IgnoreNestedParser();
			}
			// The name is made through the top-level namer, and SimpleVarNamer then names the
			// fields under that struct.
			SolidName sn = namer.solidName(tn.text);
			SimpleVarNamer svn = new SimpleVarNamer(sn);
			List<PolyType> polys = new ArrayList<>();
			StructDefn sd = new StructDefn(kw.location, tn.location, FieldsDefn.FieldsType.ARENA, sn, true, polys);
			// The struct is registered before its fields are parsed, and ConsumeStructFields later
			// adds fields to this same sd object.
			consumer.newStruct(errors, sd);
			return new TDAStructFieldParser(errors, new ConsumeStructFields(errors, consumer, svn, sd), FieldsDefn.FieldsType.ARENA, true);
		}
		case "persona": {
			TypeNameToken tn = TypeNameToken.unqualified(toks);
			if (tn == null) {
				errors.message(toks, "invalid or missing type name");
				return new IgnoreNestedParser();
			}
			SolidName sn = namer.solidName(tn.text);
			SimpleVarNamer svn = new SimpleVarNamer(sn);
			List<PolyType> polys = new ArrayList<>();
			StructDefn sd = new StructDefn(kw.location, tn.location, FieldsDefn.FieldsType.PERSONA, sn, true, polys);
			// Every persona starts with a string field profilename, added before any field from
			// the nested lines, so it comes first in the field list.
			sd.addField(new StructField(tn.location, null, sd, true, true, LoadBuiltins.stringTR, "profilename", null));
			consumer.newStruct(errors, sd);
			return new TDAStructFieldParser(errors, new ConsumeStructFields(errors, consumer, svn, sd), FieldsDefn.FieldsType.ARENA, true);
		}
		case "secondary": {
				KeywordToken sectype = KeywordToken.from(toks);
				// A missing keyword is reported at the token position, while a keyword other than
				// key or index is reported at that keyword.
				if (sectype == null) {
					errors.message(toks, "secondary must be key or index");
					return new IgnoreNestedParser();
				}
				String secty = sectype.text;
				if (!"key".equals(secty) && !"index".equals(secty)) {
					errors.message(sectype.location, "secondary must be key or index");
					return new IgnoreNestedParser();
				}
				TypeNameToken secName = TypeNameToken.unqualified(toks);
				if (secName == null) {
					errors.message(toks, "invalid or missing secondary name");
					return new IgnoreNestedParser();
				}
				// Either a qualified type name follows the secondary name, or the two words by
				// type. For secondary key Lookup by type, ofType is null and byType becomes true.
				TypeNameToken ofType = TypeNameToken.qualified(toks);
				boolean byType = false;
				if (ofType == null) {
					InputPosition pos = toks.realinfo();
					KeywordToken by = KeywordToken.from(toks);
					KeywordToken type = null;
					// The second keyword is read only when a first one exists; any other pair of
					// words is an error.
					if (by != null)
						type = KeywordToken.from(toks);
					if (by != null && by.text.equals("by") && type != null && type.text.equals("type"))
						byType = true;
					else {
						errors.message(pos, "invalid or missing secondary coverage type");
						return new IgnoreNestedParser();
					}
				}
				if (toks.hasMoreContent()) {
					errors.message(toks, "syntax error");
					return new IgnoreNestedParser();
				}
				SolidName fullName = namer.solidName(secName.text);
				// contains is null exactly when by type was given; otherwise it refers to the
				// named type with no type arguments.
				SecondaryDefn sd = new SecondaryDefn(secName.location, secty, fullName, byType?null:new TypeReference(ofType.location, ofType.text, new ArrayList<>())); 
				consumer.addEntry(errors, fullName, sd);
				// A by type secondary takes no nested lines; otherwise each nested line names one
				// field.
				if (byType)
					return new NoNestingParser(errors);
				else
					return new SecondaryFieldParser(errors, sd);
			}
		default:
			return null;
		}
	}

	@Override
	public void scopeComplete(InputPosition endPos) {
	}
}
