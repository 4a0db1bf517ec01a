package org.flasck.flas.parser;

import java.util.function.Consumer;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.TypeNameToken;

/** Stand-in for the FLAS compiler's TDATypeReferenceParser: reads a type name and hands on its reference; nothing is read if there is none. */
public class TDATypeReferenceParser implements TDAParsing {
	private final Consumer<TypeReference> consumer;

	public TDATypeReferenceParser(ErrorReporter errors, TestStepNamer namer, Consumer<TypeReference> consumer, TopLevelDefinitionConsumer topLevel) {
		this.consumer = consumer;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		TypeNameToken tn = TypeNameToken.qualified(toks);
		if (tn == null)
			return null;
		consumer.accept(new TypeReference(tn.location, tn.text));
		return new IgnoreNestedParser();
	}

	@Override
	public void scopeComplete(InputPosition location) {
	}
}
