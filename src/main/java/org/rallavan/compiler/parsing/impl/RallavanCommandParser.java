/*
 * Turns each sub-command line under a rallavan line into one step object and adds it to the stage
 * through stg.other. Every step carries the instance expression the constructor received. Each
 * case reads its tokens left to right, reports the first problem it meets and stops there. The
 * bind and bindpersona cases also pass the variable they introduce to topLevel.newIntroduction
 * before the step is added.
 */
package org.rallavan.compiler.parsing.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.ApplyExpr;
import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.st.SystemTestStage;
import org.flasck.flas.parser.IgnoreNestedParser;
import org.flasck.flas.parser.NoNestingParser;
import org.flasck.flas.parser.TDAExpressionParser;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.parser.TDATypeReferenceParser;
import org.flasck.flas.parser.TopLevelDefinitionConsumer;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.StringToken;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.ValidIdentifierToken;
import org.flasck.flas.tokenizers.VarNameToken;

/**
 * Reads each line nested under a "rallavan" line as one sub-command that adds one step to the stage.
 * On any error it returns IgnoreNestedParser, so lines below a bad command are skipped. No
 * sub-command takes nested lines, so success returns NoNestingParser.
 */
public class RallavanCommandParser implements TDAParsing {
	private final ErrorReporter errors;
	private final TestStepNamer namer;
	private final SystemTestStage stg;
	/**
	 * Expression naming the instance; it is copied into every step built by this parser.
	 */
	private final Expr rallavanName;
	private final TopLevelDefinitionConsumer topLevel;

	public RallavanCommandParser(ErrorReporter errors, TestStepNamer namer, SystemTestStage stg, Expr expr, TopLevelDefinitionConsumer topLevel) {
		this.errors = errors;
		this.namer = namer;
		this.stg = stg;
		this.rallavanName = expr;
		this.topLevel = topLevel;
	}

	@Override
	public TDAParsing tryParsing(Tokenizable toks) {
		// A line that does not start with a keyword gets the error below and adds no step.
		KeywordToken sc = KeywordToken.from(toks);
		if (sc == null) {
			errors.message(toks, "rallavan command requires a sub-command");
			return new IgnoreNestedParser();
		}
		switch (sc.text) {
		case "datastore": {
			// The position is taken before the string is read, so the literal points at the quoted
			// text and not at what follows it.
			InputPosition loc = toks.realinfo();
			String dir = StringToken.from(errors, toks);
			if (dir == null) {
				errors.message(toks, "data directory expected");
				return new IgnoreNestedParser();
			}
			// Trailing tokens are rejected rather than dropped, so a line such as datastore "dir"
			// extra adds no step at all.
			if (toks.hasMoreContent()) {
				errors.message(toks, "junk at end of line");
				return new IgnoreNestedParser();
			}
			stg.other(new RallavanDataStep(rallavanName, new StringLiteral(loc, dir)));
			return new NoNestingParser(errors);
		}
		case "user": {
			InputPosition loc = toks.realinfo();
			String user = StringToken.from(errors, toks);
			if (user == null) {
				errors.message(toks, "user name expected");
				return new IgnoreNestedParser();
			}
			if (toks.hasMoreContent()) {
				errors.message(toks, "junk at end of line");
				return new IgnoreNestedParser();
			}
			stg.other(new RallavanUserStep(rallavanName, new StringLiteral(loc, user)));
			return new NoNestingParser(errors);
		}
		case "dump": {
			if (toks.hasMoreContent()) {
				errors.message(toks, "junk at end of line");
				return new IgnoreNestedParser();
			}
			stg.other(new RallavanDumpStep(rallavanName));
			return new NoNestingParser(errors);
		}
		case "bind": {
			// The type parser hands its result to a consumer, so a list collects it; if the list
			// is still empty afterwards, no type was read.
			List<TypeReference> trs = new ArrayList<>();
			Consumer<TypeReference> consumer = tr -> trs.add(tr);
			new TDATypeReferenceParser(errors, namer, consumer, topLevel).tryParsing(toks);
			if (trs.isEmpty()) {
				errors.message(toks, "rallavan bind requires a type");
				return new IgnoreNestedParser();
			}
			// The variable name must come straight after the type.
			ValidIdentifierToken var = VarNameToken.from(toks);
			if (var == null) {
				errors.message(toks, "rallavan bind requires a var");
				return new IgnoreNestedParser();
			}
			List<Expr> exprs = new ArrayList<>();
			Consumer<Expr> exprHandler = e -> exprs.add(e);
			new TDAExpressionParser(errors, exprHandler).tryParsing(toks);
			// Only exprs.get(0) becomes the id; any further expressions the parser hands over are
			// not stored in the step.
			if (exprs.isEmpty()) {
				errors.message(toks, "rallavan bind requires an id");
				return new IgnoreNestedParser();
			}
			
			// The variable is named through namer and registered with topLevel before the step
			// that holds it is added to the stage.
			IntroduceVar iv = new IntroduceVar(var.location, namer, var.text);
			topLevel.newIntroduction(errors, iv);
			stg.other(new RallavanBindStep(rallavanName, trs.get(0), iv, exprs.get(0)));
			return new NoNestingParser(errors);
		}
		case "hasbench": {
			// Each literal gets the position taken just before its own string, so an error on
			// either one can point at the right word.
			InputPosition idloc = toks.realinfo();
			String arenaid = StringToken.from(errors, toks);
			if (arenaid == null) {
				errors.message(toks, "arena id expected");
				return new IgnoreNestedParser();
			}
			InputPosition benchloc = toks.realinfo();
			String bench = StringToken.from(errors, toks);
			if (bench == null) {
				errors.message(toks, "bench name expected");
				return new IgnoreNestedParser();
			}
			if (toks.hasMoreContent()) {
				errors.message(toks, "junk at end of line");
				return new IgnoreNestedParser();
			}
			// The arena id and then the bench name, in the order they were read.
			stg.other(new RallavanHasBenchStep(rallavanName, new StringLiteral(idloc, arenaid), new StringLiteral(benchloc, bench)));
			return new NoNestingParser(errors);
		}
		case "hasentitylink": {
			InputPosition idloc = toks.realinfo();
			String benchId = StringToken.from(errors, toks);
			if (benchId == null) {
				errors.message(toks, "bench id expected");
				return new IgnoreNestedParser();
			}
			InputPosition entityloc = toks.realinfo();
			String entityid = StringToken.from(errors, toks);
			if (entityid == null) {
				errors.message(toks, "entity id expected");
				return new IgnoreNestedParser();
			}
			if (toks.hasMoreContent()) {
				errors.message(toks, "junk at end of line");
				return new IgnoreNestedParser();
			}
			// The bench id and then the entity id, in the order they were read.
			stg.other(new RallavanHasEntityLinkStep(rallavanName, new StringLiteral(idloc, benchId), new StringLiteral(entityloc, entityid)));
			return new NoNestingParser(errors);
		}
		case "bindpersona": {
			List<TypeReference> trs = new ArrayList<>();
			Consumer<TypeReference> consumer = tr -> trs.add(tr);
			new TDATypeReferenceParser(errors, namer, consumer, topLevel).tryParsing(toks);
			if (trs.isEmpty()) {
				errors.message(toks, "rallavan bindPersona requires a type");
				return new IgnoreNestedParser();
			}
			ValidIdentifierToken var = VarNameToken.from(toks);
			if (var == null) {
				errors.message(toks, "rallavan bind requires a var");
				return new IgnoreNestedParser();
			}
			List<Expr> exprs = new ArrayList<>();
			Consumer<Expr> exprHandler = e -> exprs.add(e);
			new TDAExpressionParser(errors, exprHandler).tryParsing(toks);
			// a single application "arena bench identity" is split into its three parts
			if (exprs.size() == 1) {
				Expr e = exprs.remove(0);
				// For arena bench identity, the parser gives one ApplyExpr with fn arena and args
				// [bench, identity], which becomes [arena, bench, identity]. A lone expression
				// that is not an application is removed and not put back. An application with
				// other than two args gives a size other than three, and in both cases the check
				// below fails. Three separate expressions skip this block and pass unchanged.
				if (e instanceof ApplyExpr) {
					ApplyExpr ae = (ApplyExpr)e;
					exprs.add((Expr)ae.fn);
					for (Object o : ae.args)
						exprs.add((Expr)o);
				}
			}
			if (exprs.size() != 3) {
				errors.message(toks, "rallavan bindPersona requires an arena, bench and identity");
				return new IgnoreNestedParser();
			}
			
			IntroduceVar iv = new IntroduceVar(var.location, namer, var.text);
			topLevel.newIntroduction(errors, iv);
			stg.other(new RallavanBindPersonaStep(rallavanName, trs.get(0), iv, exprs.get(0), exprs.get(1), exprs.get(2)));
			return new NoNestingParser(errors);
		}
		default: {
			// This error is placed at the keyword itself, not at the current token position.
			errors.message(sc.location, "no rallavan subcommand " + sc.text);
			return new IgnoreNestedParser();
		}
		}
	}

	/**
	 * Nothing is left to finish, since each line adds its step as soon as it is parsed.
	 */
	@Override
	public void scopeComplete(InputPosition endPos) {
	}
}
