package org.flasck.flas.parser;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.FieldsDefn;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.TypeNameToken;
import org.flasck.flas.tokenizers.ValidIdentifierToken;
import org.flasck.flas.tokenizers.VarNameToken;

/** Stand-in for the FLAS compiler's TDAStructFieldParser: reads field lines "Type name". */
public class TDAStructFieldParser implements TDAParsing {
	private final ErrorReporter errors;
	private final ConsumeStructFields consumer;

	public TDAStructFieldParser(ErrorReporter errors, ConsumeStructFields consumer, FieldsDefn.FieldsType type, boolean flag) {
		this.errors = errors;
		this.consumer = consumer;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		TypeNameToken type = TypeNameToken.qualified(toks);
		if (type == null) {
			errors.message(toks, "field type expected");
			return new IgnoreNestedParser();
		}
		ValidIdentifierToken var = VarNameToken.from(toks);
		if (var == null || toks.hasMoreContent()) {
			errors.message(toks, "field name expected");
			return new IgnoreNestedParser();
		}
		consumer.field(var.location, new TypeReference(type.location, type.text), var.text);
		return new NoNestingParser(errors);
	}

	@Override
	public void scopeComplete(InputPosition location) {
	}
}
