/*
 * Drives the parser, resolver, repository convertor, JavaScript generator and FLIM reader and
 * writer through Main, and checks what each phase leaves in the Repository or emits. Each test
 * instance has its own Main, whose m.errors collects messages that errors() renders for exact
 * comparison. Most tests start from SRC, which declares an arena, a persona, three secondaries and
 * a system test whose rallavan block uses every known subcommand. The bad-input tests make a new
 * Main per case so that errors from different cases do not mix.
 */
package org.rallavan.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.flasck.flas.Main;
import org.flasck.flas.commonBase.StringLiteral;
import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.compiler.modules.TraverserModule;
import org.flasck.flas.method.ConvertRepositoryMethods;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.parsedForm.st.SystemTest;
import org.flasck.flas.parsedForm.ut.UnitTestStep;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.Traverser;
import org.flasck.flas.tc3.Primitive;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.compiler.parsing.impl.RallavanBindPersonaStep;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.parsing.impl.RallavanDataStep;
import org.rallavan.compiler.parsing.impl.RallavanDumpStep;
import org.rallavan.compiler.parsing.impl.RallavanHasBenchStep;
import org.rallavan.compiler.parsing.impl.RallavanHasEntityLinkStep;
import org.rallavan.compiler.parsing.impl.RallavanUserStep;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.zinutils.exceptions.CantHappenException;

/** The compiler modules driven through the stand-in compiler, phase by phase. */
public class CompilerModulesTest {
	/**
	 * The system test header alone; subcommands sit three tabs deep below it, so a subcommand
	 * appended by the error tests is reported at position 4.x.
	 */
	private static final String TEST = "systemtest shopping\n\tstage setup\n\t\trallavan \"main\"\n";
	/**
	 * Player declares only nickname, but PlayerByName also names profilename, which the parser
	 * adds to personas. bindpersona fred gives its arena as a literal, while jim uses the var home
	 * introduced by the bind step.
	 */
	private static final String SRC = "arena Shop\n\tString city\npersona Player\n\tString nickname\n"
		+ "secondary key ShopByCity test.shop.Shop\n\tcity\nsecondary index PlayerByName Player\n\tprofilename\n\tnickname\n"
		+ "secondary index Everything by type\n" + TEST
		+ "\t\t\tdatastore \"data/shop\"\n\t\t\tuser \"fred\"\n\t\t\tdump\n\t\t\tbind Shop home \"shop/1\"\n\t\t\thasbench \"shop/1\" \"counter\"\n"
		+ "\t\t\thasentitylink \"counter\" \"item/1\"\n\t\t\tbindpersona Player fred \"shop/1\" \"counter\" \"fred\"\n"
		+ "\t\t\tbindpersona Player jim home \"counter\" \"jim\"\n";

	private final Main m = new Main();
	@TempDir
	File dir;

	/**
	 * Parses and resolves only, with no convert or generate, so tests can inspect the resolved
	 * repository.
	 */
	private Repository compile(String src) {
		Repository r = m.parse("test.shop", src);
		m.resolve("test.shop", r);
		return r;
	}

	private String errors() {
		StringWriter sw = new StringWriter();
		m.errors.showTo(new PrintWriter(sw), 0);
		return sw.toString();
	}

	/**
	 * The system test is stored under the package, _st_ and its name; only its first stage is
	 * used.
	 */
	private List<UnitTestStep> steps(Repository r) {
		return ((SystemTest) r.get("test.shop._st_shopping")).stages.get(0).steps;
	}

	@Test
	public void declarationsParseIntoTheRepository() {
		Repository r = m.parse("test.shop", SRC);
		assertEquals("", errors());
		StructDefn player = (StructDefn) r.get("test.shop.Player");
		// profilename comes first even though the source declares only nickname.
		assertEquals(List.of("profilename", "nickname"), List.of(player.fields.get(0).name, player.fields.get(1).name));
		// Type names print as written before resolution: ShopByCity was given test.shop.Shop and
		// PlayerByName plain Player. The by type secondary lists no fields.
		assertEquals(List.of("secondary key test.shop.ShopByCity of test.shop.Shop fields [city]\n", "secondary index test.shop.PlayerByName of Player fields [profilename, nickname]\n",
			"secondary index test.shop.Everything by type fields []\n"), Main.secondaries(r));
	}

	@Test
	public void systemTestCommandsBecomeSteps() {
		List<UnitTestStep> steps = steps(m.parse("test.shop", SRC));
		List<Class<?>> kinds = new ArrayList<>();
		steps.forEach(s -> kinds.add(s.getClass()));
		// One step per subcommand in source order, each kind with its own step class.
		assertEquals(List.of(RallavanDataStep.class, RallavanUserStep.class, RallavanDumpStep.class, RallavanBindStep.class, RallavanHasBenchStep.class,
			RallavanHasEntityLinkStep.class, RallavanBindPersonaStep.class, RallavanBindPersonaStep.class), kinds);
		assertEquals("data/shop", ((RallavanDataStep) steps.get(0)).dir.text);
		// Step 6 gives its arena as a string literal and step 7 as the unresolved var home, so
		// bindpersona takes either form.
		RallavanBindPersonaStep separate = (RallavanBindPersonaStep) steps.get(6), applied = (RallavanBindPersonaStep) steps.get(7);
		assertEquals("shop/1", ((StringLiteral) separate.arena).text);
		assertEquals("fred", ((StringLiteral) separate.identity).text);
		assertEquals("home", ((UnresolvedVar) applied.arena).var);
		assertEquals("jim", ((StringLiteral) applied.identity).text);
	}

	@Test
	public void badDeclarationsReportTheirErrorAndAddNothing() {
		// Each pair is a declaration header and the error text expected. A position is a line and
		// a 0-based column of the offending token, e.g. 1.10 is where unique starts and 1.26 where
		// by starts.
		String[][] cases = { { "arena shop", "invalid or missing type name" }, { "persona", "invalid or missing type name" },
			{ "secondary Shop", "secondary must be key or index" }, { "secondary unique ShopByOwner Shop", "1.10: secondary must be key or index" },
			{ "secondary key", "invalid or missing secondary name" }, { "secondary key ShopByOwner by", "1.26: invalid or missing secondary coverage type" },
			{ "secondary key ShopByOwner by name", "invalid or missing secondary coverage type" }, { "secondary key ShopByOwner Shop owner", "syntax error" } };
		for (String[] c : cases) {
			Main bad = new Main();
			// A body field line is appended so that the error must come from the header, not from
			// a missing body.
			Repository r = bad.parse("test.shop", c[0] + "\n\tcity\n");
			StringWriter sw = new StringWriter();
			bad.errors.showTo(new PrintWriter(sw), 0);
			assertTrue(sw.toString().startsWith("test.shop.fl:") && sw.toString().contains(c[1] + "\n"), c[0] + " gave " + sw);
			// A rejected header registers neither a secondary nor the Shop type.
			assertTrue(Main.secondaries(r).isEmpty() && r.get("test.shop.Shop") == null, c[0]);
		}
	}

	@Test
	public void badSecondaryFieldLinesReportTheirErrorAndAddNoField() {
		// A quoted name fails at 2.1, and the over-indented owner line gives neither an error nor
		// a field. "owner city" fails at 4.7, where city starts after the tab, so only the last
		// line's city is kept.
		Repository r = m.parse("test.shop", "secondary key ShopByOwner Shop\n\t\"owner\"\n\t\towner\n\towner city\n\tcity\n");
		assertEquals("test.shop.fl:2.1: invalid or missing field name\ntest.shop.fl:4.7: syntax error\n", errors());
		assertEquals(List.of("secondary key test.shop.ShopByOwner of Shop fields [city]\n"), Main.secondaries(r));
	}

	@Test
	public void badSubCommandsReportTheirErrorAndAddNoStep() {
		// Each pair is a bad subcommand under rallavan "main" and the text that must end the
		// report. For frobnicate, 4.3 is the column after the three tabs.
		String[][] cases = { { "\"main\"", "rallavan command requires a sub-command" }, { "datastore", "data directory expected" },
			{ "datastore \"d\" now", "junk at end of line" }, { "user", "user name expected" }, { "user \"fred\" \"jim\"", "junk at end of line" },
			{ "dump now", "junk at end of line" }, { "bind home \"shop/1\"", "rallavan bind requires a type" }, { "bind Shop \"shop/1\"", "rallavan bind requires a var" },
			{ "bind Shop home", "rallavan bind requires an id" }, { "hasbench", "arena id expected" }, { "hasbench \"a\"", "bench name expected" },
			{ "hasbench \"a\" \"b\" \"c\"", "junk at end of line" }, { "hasentitylink", "bench id expected" }, { "hasentitylink \"b\"", "entity id expected" },
			{ "hasentitylink \"b\" \"e\" \"f\"", "junk at end of line" }, { "bindpersona sam \"a\" \"b\" \"c\"", "rallavan bindPersona requires a type" },
			{ "bindpersona Player \"a\" \"b\" \"c\"", "rallavan bind requires a var" }, { "bindpersona Player sam \"a\" \"b\"", "rallavan bindPersona requires an arena, bench and identity" },
			{ "bindpersona Player sam \"a\"", "rallavan bindPersona requires an arena, bench and identity" },
			{ "bindpersona Player sam a \"b\" \"c\" \"d\"", "rallavan bindPersona requires an arena, bench and identity" },
			{ "frobnicate \"main\"", "4.3: no rallavan subcommand frobnicate" } };
		for (String[] c : cases) {
			Main bad = new Main();
			// A deeper dump line follows each bad subcommand; it must add no step and no further
			// error.
			Repository r = bad.parse("test.shop", TEST + "\t\t\t" + c[0] + "\n\t\t\t\tdump\n");
			StringWriter sw = new StringWriter();
			bad.errors.showTo(new PrintWriter(sw), 0);
			assertTrue(sw.toString().startsWith("test.shop.fl:4.") && sw.toString().endsWith(c[1] + "\n") && sw.toString().split("\n").length == 1, c[0] + " gave " + sw);
			assertEquals(List.of(), ((SystemTest) r.get("test.shop._st_shopping")).stages.get(0).steps, c[0]);
		}
	}

	@Test
	public void aRallavanCommandAfterAnErrorIsIgnored() {
		// The declaration error comes first; the later dump then adds neither a step nor a second
		// error.
		Repository r = m.parse("test.shop", "arena shop\n" + TEST + "\t\t\tdump\n");
		assertEquals("test.shop.fl:1.6: invalid or missing type name\n", errors());
		assertEquals(List.of(), steps(r));
	}

	@Test
	public void theResolverBindsSecondaryTypesAndFieldsAndStepTypes() {
		Repository r = compile(SRC);
		assertEquals("", errors());
		SecondaryDefn byCity = (SecondaryDefn) r.get("test.shop.ShopByCity"), byName = (SecondaryDefn) r.get("test.shop.PlayerByName");
		// The secondary's type and field references are checked by identity against the
		// definitions in the repository.
		assertSame(r.get("test.shop.Shop"), byCity.contains.defn());
		assertSame(((StructDefn) r.get("test.shop.Shop")).fields.get(0), byCity.fields.get(0).defn());
		assertSame(((StructDefn) r.get("test.shop.Player")).fields.get(0), byName.fields.get(0).defn());
		List<UnitTestStep> steps = steps(r);
		// Step 3 (bind Shop home) introduces a var typed Shop and step 7 (bindpersona Player jim)
		// one typed Player. Step 7's arena var resolves to the very var step 3 introduced.
		assertSame(r.get("test.shop.Shop"), steps.get(3).introducedVar().type());
		assertSame(r.get("test.shop.Player"), steps.get(7).introducedVar().type());
		assertSame(steps.get(3).introducedVar(), ((UnresolvedVar) ((RallavanBindPersonaStep) steps.get(7)).arena).defn());
	}

	@Test
	public void theResolverReportsWhatItCannotFindAndTheFileGoesNoFurther() throws Exception {
		// Uses the file-based compile so errors carry the file name. The unknown field is reported
		// at its line start, and the unknown type at 5.24, the 0-based column where Nowhere
		// begins.
		File src = new File(dir, "test.shop.fl");
		Files.writeString(src.toPath(), "arena Shop\n\tString city\nsecondary key ByColour Shop\n\tcolour\nsecondary key ByNothing Nowhere\n\tcity\n");
		m.inputs.add(src.getPath());
		m.compile();
		assertEquals("test.shop.fl:4.1: cannot resolve colour\ntest.shop.fl:5.24: cannot resolve type Nowhere\n", errors());
	}

	@Test
	public void theConvertorPushesAndPopsAConverterAroundEachBindStep() {
		List<String> seen = new ArrayList<>();
		// The subclass logs each push by handler class and each result as a pop, but still
		// delegates so the traversal runs normally.
		ConvertRepositoryMethods cv = new ConvertRepositoryMethods(m.modules(TraversalProcessor.class)) {
			public void push(RepositoryVisitor handler) {
				seen.add("push " + handler.getClass().getSimpleName());
				super.push(handler);
			}

			public void result(Object r) {
				seen.add("pop");
				super.result(r);
			}
		};
		new Traverser(cv, m.modules(TraverserModule.class)).doTraversal(compile(SRC));
		// SRC has a single bind step, so a single AccessorConvertor is pushed and popped; a null
		// top() afterwards shows the stack ended balanced.
		assertEquals(List.of("push AccessorConvertor", "pop"), seen);
		assertNull(cv.top());
	}

	@Test
	public void theGeneratorWritesAClassForEachSecondaryAndACallForEachStep() {
		String js = m.generate(compile(SRC));
		// Each secondary becomes an object implementing Secondary, with ofEntity and fieldNames;
		// the by type one answers null for both. user emits both user and attach calls, and bind
		// takes its var from _cxt.boundVar. bindpersona passes a literal arena as a string but a
		// var arena as this._iv_home.introduced().
		for (String s : new String[] { "test.shop.ShopByCity._implements = \"org.rallavan.interfaces.Secondary\";",
			"test.shop.ShopByCity.ofEntity = function(_cxt) {\n\treturn test.shop.Shop;\n};", "test.shop.ShopByCity.fieldNames = function(_cxt) {\n\treturn [\"city\"];\n};",
			"test.shop.PlayerByName.fieldNames = function(_cxt) {\n\treturn [\"profilename\", \"nickname\"];\n};",
			"test.shop.Everything.ofEntity = function(_cxt) {\n\treturn null;\n};", "test.shop.Everything.fieldNames = function(_cxt) {\n\treturn null;\n};",
			".data(_cxt, \"main\", \"data/shop\");", ".user(_cxt, \"main\", \"fred\");", ".attach(_cxt, \"main\", \"fred\");", ".dump(_cxt, \"main\");",
			"this._iv_home = _cxt.boundVar(\"home\");", ".obtainDataEntry(_cxt, \"main\", \"shop/1\", \"test.shop.Shop\", this._iv_home);",
			".hasBench(_cxt, \"main\", \"shop/1\", \"counter\");", ".hasEntityLink(_cxt, \"main\", \"counter\", \"item/1\");",
			".obtainPersona(_cxt, \"main\", \"shop/1\", \"counter\", \"fred\", \"test.shop.Player\", this._iv_fred);",
			".obtainPersona(_cxt, \"main\", this._iv_home.introduced(), \"counter\", \"jim\", \"test.shop.Player\", this._iv_jim);" })
			assertTrue(js.contains(s), s);
	}

	@Test
	public void theFlimHoldsEachSecondaryAndReadsBackWithoutGeneratingIt() {
		Repository r = compile(SRC);
		String flim = m.writeFlim(r);
		// The by type secondary is written as a bare bytype line, with no type or field lines.
		assertEquals("secondary test.shop ShopByCity\n\tkind key\n\ttype test.shop.Shop\n\tfield city\nsecondary test.shop PlayerByName\n\tkind index\n\ttype test.shop.Player\n"
			+ "\tfield profilename\n\tfield nickname\nsecondary test.shop Everything\n\tkind index\n\tbytype\n", flim);
		Repository back = m.readFlim("test.shop", flim);
		// Reading back yields the same secondaries, and generating from the read-back repository
		// emits nothing, so secondaries read from a FLIM are not generated again.
		assertEquals(Main.secondaries(r), Main.secondaries(back));
		assertEquals("", m.generate(back));
	}

	@Test
	public void badFlimLinesUnderASecondaryThrow() {
		// Each pair is a line under a FLIM secondary header and the message of the
		// CantHappenException it must raise.
		String[][] cases = { { "\"x\"", "null token in FLIM" }, { "kind", "null token in FLIM" }, { "type shop", "not a qualified type" },
			{ "field City", "not a var" }, { "colour red", "no such secondary field keyword: colour" } };
		for (String[] c : cases)
			assertEquals(c[1], assertThrows(CantHappenException.class, () -> m.readFlim("test.shop", "secondary test.shop X\n\t" + c[0] + "\n")).getMessage());
	}

	@Test
	public void theBuiltinsAddArenaDomainAndPersonaWithTheirRules() {
		Repository r = m.parse("test.shop", SRC);
		// Arena and Domain are registered under org.rallavan, while Persona has no package.
		Primitive arena = (Primitive) r.get("org.rallavan.Arena"), persona = (Primitive) r.get("Persona");
		StructDefn shop = (StructDefn) r.get("test.shop.Shop"), player = (StructDefn) r.get("test.shop.Player");
		// Arena accepts exactly the set holding the arena Shop: not the persona, not an empty set
		// and not both together.
		assertTrue(arena.accepts(Set.of(shop)));
		assertFalse(arena.accepts(Set.of(player)) || arena.accepts(Set.of()) || arena.accepts(Set.of(shop, player)));
		// Persona accepts every set tried here, whether empty or mixed.
		assertTrue(persona.accepts(Set.of()) && persona.accepts(Set.of(shop, player)));
		assertTrue(r.get("org.rallavan.Domain") instanceof Primitive);
	}
}
