package org.flasck.flas.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.ApplyExpr;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.tokenizers.StringToken;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.TypeNameToken;
import org.flasck.flas.tokenizers.ValidIdentifierToken;
import org.flasck.flas.tokenizers.VarNameToken;

/**
 * Stand-in for the FLAS compiler's TDAExpressionParser: reads the rest of the line as expressions
 * and hands on each. A name followed by terms is an application of it to them; a string stands
 * alone, so strings side by side are separate expressions.
 */
public class TDAExpressionParser implements TDAParsing {
	private final ErrorReporter errors;
	private final Consumer<Expr> handler;

	public TDAExpressionParser(ErrorReporter errors, Consumer<Expr> handler) {
		this.errors = errors;
		this.handler = handler;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		while (toks.hasMoreContent()) {
			Expr fn = term(toks);
			if (fn == null) {
				errors.message(toks, "syntax error in expression");
				return null;
			}
			List<Object> args = new ArrayList<>();
			for (Expr a; fn instanceof UnresolvedVar && (a = term(toks)) != null; )
				args.add(a);
			handler.accept(args.isEmpty() ? fn : new ApplyExpr(fn, args));
		}
		return null;
	}

	private Expr term(Tokenizable toks) {
		InputPosition loc = toks.realinfo();
		String s = StringToken.from(errors, toks);
		if (s != null)
			return new StringLiteral(loc, s);
		ValidIdentifierToken v = VarNameToken.from(toks);
		if (v != null)
			return new UnresolvedVar(v.location, v.text);
		TypeNameToken t = TypeNameToken.qualified(toks);
		if (t != null)
			return new UnresolvedVar(t.location, t.text);
		return null;
	}

	@Override
	public void scopeComplete(InputPosition location) {
	}
}
