package org.flasck.flas;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.commonBase.names.SolidName;
import org.flasck.flas.compiler.jsgen.JSGenerator;
import org.flasck.flas.compiler.jsgen.packaging.JSStorage;
import org.flasck.flas.compiler.modules.CompilerComplete;
import org.flasck.flas.compiler.modules.OptionModule;
import org.flasck.flas.compiler.modules.ProvideBuiltins;
import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.compiler.modules.TraverserModule;
import org.flasck.flas.errors.ErrorResult;
import org.flasck.flas.method.ConvertRepositoryMethods;
import org.flasck.flas.parsedForm.st.SystemTest;
import org.flasck.flas.parsedForm.st.SystemTestStage;
import org.flasck.flas.parser.IgnoreNestedParser;
import org.flasck.flas.parser.TDAParsing;
import org.flasck.flas.parser.TopLevelNamer;
import org.flasck.flas.parser.ut.TestStepNamer;
import org.flasck.flas.repository.LoadBuiltins;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.Traverser;
import org.flasck.flas.repository.flim.FlimVisitor;
import org.flasck.flas.repository.flim.ReadFlimModule;
import org.flasck.flas.resolver.RepositoryResolver;
import org.flasck.flas.tokenizers.KeywordToken;
import org.flasck.flas.tokenizers.Tokenizable;
import org.flasck.flas.tokenizers.ValidIdentifierToken;
import org.flasck.flas.tokenizers.VarNameToken;
import org.flasck.jvm.rallavan.ContentObject;
import org.flasck.jvm.rallavan.PackageSources;
import org.rallavan.compiler.builtins.RallavanBuiltins;
import org.rallavan.compiler.flim.RallavanFlimReader;
import org.rallavan.compiler.flim.RallavanFlimWriter;
import org.rallavan.compiler.gen.RallavanConvertor;
import org.rallavan.compiler.gen.RallavanGenerator;
import org.rallavan.compiler.options.RallavanOptions;
import org.rallavan.compiler.parsing.impl.RallavanKeywordParsing;
import org.rallavan.compiler.parsing.impl.STRallavanCommandParsing;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.resolver.RallavanRepositoryResolver;
import org.rallavan.compiler.traverser.impl.RallavanTraverser;
import org.rallavan.compiler.upload.Uploader;
import org.zinutils.bytecode.mock.IndentWriter;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.utils.FileUtils;

/**
 * Stand-in for the FLAS compiler's main program: an example that plays the compiler's part for the
 * Rallavan modules. It reads the options, then for each source file (its package is the file name
 * less ".fl") parses it, resolves, converts, generates JS, writes the FLIM and reads it back, and
 * prints the JS, the FLIM and the errors; a file whose names the resolver reported goes no further, and any error
 * makes the exit status 1. Then each CompilerComplete module is told of the packages compiled.
 */
public class Main {
	private static final Pattern PACKAGE = Pattern.compile("[a-z][A-Za-z0-9_]*(\\.[a-z][A-Za-z0-9_]*)*(?![\\w.])");
	public final ErrorResult errors = new ErrorResult();
	/** The plug-in modules, found here the way the compiler finds them. */
	public final List<Object> modules = List.of(new RallavanOptions(), new RallavanBuiltins(), new RallavanTraverser(), new RallavanFlimReader(),
		new RallavanRepositoryResolver(), new RallavanConvertor(), new RallavanGenerator(), new RallavanFlimWriter(), new Uploader());
	public final List<String> inputs = new ArrayList<>();
	public final Configuration config = new Configuration(modules);

	public static void main(String[] args) throws Exception {
		Main m = new Main();
		try {
			m.options(args);
		} catch (InvalidUsageException ex) {
			System.err.println("usage: " + ex.getMessage());
			System.exit(1);
		}
		RallavanOptions ro = m.modules(RallavanOptions.class).get(0);
		System.out.println("== options\nrallavan " + ro.rallavan + "\nwsapi " + ro.wsapi + "\nupload " + ro.uploadTag + " " + ro.uploadDir + "\ninputs " + m.inputs);
		m.compile();
		System.out.println("== errors");
		m.errors.showTo(new PrintWriter(System.out), 0);
		if (m.errors.hasErrors())
			System.exit(1);
	}

	public void compile() throws Exception {
		List<PackageSources> packages = new ArrayList<>();
		for (String f : inputs) {
			String pkg = new File(f).getName().replaceFirst("\\.fl$", "");
			Repository r = parse(pkg, FileUtils.readFile(new File(f)));
			int before = errors.count();
			resolve(pkg, r);
			if (errors.count() > before)
				continue;
			convert(r);
			System.out.print("== JS of " + pkg + "\n" + generate(r));
			String flim = writeFlim(r);
			System.out.print("== FLIM of " + pkg + "\n" + flim);
			Repository back = readFlim(pkg, flim);
			System.out.println("== secondaries read back from the FLIM (the same as the source's: " + secondaries(back).equals(secondaries(r)) + ")");
			System.out.print(String.join("", secondaries(back)));
			System.out.println("== JS of the secondaries read from the FLIM: " + generate(back).length() + " characters");
			packages.add(sources(new File(f), pkg));
		}
		List<String> names = new ArrayList<>();
		packages.forEach(ps -> names.add(ps.getPackageName()));
		for (CompilerComplete cc : modules(CompilerComplete.class)) {
			cc.complete(errors, config, packages, null, () -> names);
			if (cc instanceof AutoCloseable)
				((AutoCloseable) cc).close();
		}
	}

	/** A package's files: its source, and those beside it named after it that end .ut (unit tests), .fa (assemblies) or .st (system tests). */
	private static PackageSources sources(File fl, String pkg) throws Exception {
		Map<String, List<ContentObject>> kinds = new TreeMap<>();
		for (String k : new String[] { "fl", "ut", "fa", "st" })
			kinds.put(k, new ArrayList<>());
		for (File f : fl.getAbsoluteFile().getParentFile().listFiles()) {
			List<ContentObject> kind = kinds.get(f.getName().replaceFirst(".*\\.", ""));
			if (f.getName().startsWith(pkg + ".") && kind != null) {
				ContentObject co = new ContentObject(null, f.getName(), "text/plain", null);
				co.set("text", FileUtils.readFile(f));
				kind.add(co);
			}
		}
		return new PackageSources() {
			public String getPackageName() {
				return pkg;
			}

			public List<ContentObject> sources() {
				return kinds.get("fl");
			}

			public List<ContentObject> unitTests() {
				return kinds.get("ut");
			}

			public List<ContentObject> assemblies() {
				return kinds.get("fa");
			}

			public List<ContentObject> systemTests() {
				return kinds.get("st");
			}
		};
	}

	public <T> List<T> modules(Class<T> cls) {
		List<T> ret = new ArrayList<>();
		for (Object m : modules)
			if (cls.isInstance(m))
				ret.add(cls.cast(m));
		return ret;
	}

	/** "--web DIR" and "--module DIR" go to the configuration; each option module in turn is offered the rest; what none takes is an input file. */
	public void options(String[] argv) {
		for (int pos = 0, used = 0; pos < argv.length; pos += used) {
			used = 0;
			if ((argv[pos].equals("--web") || argv[pos].equals("--module")) && pos + 1 < argv.length) {
				(argv[pos].equals("--web") ? config.webs : config.modules).add(new File(argv[pos + 1]));
				used = 2;
				continue;
			}
			for (OptionModule om : modules(OptionModule.class))
				if ((used = om.options(errors, argv, pos)) > 0)
					break;
			if (used == 0) {
				if (argv[pos].startsWith("--"))
					throw new InvalidUsageException("no option " + argv[pos]);
				inputs.add(argv[pos]);
				used = 1;
			}
		}
	}

	private Repository repository() {
		Repository r = new Repository();
		LoadBuiltins.applyTo(errors, r);
		for (ProvideBuiltins pb : modules(ProvideBuiltins.class))
			pb.applyTo(errors, r);
		return r;
	}

	public Repository parse(String pkg, String text) {
		Repository r = repository();
		TopLevelNamer namer = new TopLevelNamer(pkg);
		TDAParsing rallavan = new RallavanKeywordParsing(errors, namer, r);
		readBlocks(pkg + ".fl", text, new TDAParsing() {
			public TDAParsing tryParsing(Tokenizable toks) {
				int mark = toks.at();
				KeywordToken kw = KeywordToken.from(toks);
				if (kw != null && kw.text.equals("systemtest"))
					return systemTest(r, namer, kw.location, toks);
				toks.reset(mark);
				return rallavan.tryParsing(toks);
			}

			public void scopeComplete(InputPosition location) {
			}
		});
		return r;
	}

	/** "systemtest name", then nested "stage name" lines, then the steps nested under each. */
	private TDAParsing systemTest(Repository r, TopLevelNamer namer, InputPosition loc, Tokenizable toks) {
		ValidIdentifierToken name = VarNameToken.from(toks);
		if (name == null)
			return null;
		SystemTest st = new SystemTest(loc, namer.solidName("_st_" + name.text));
		r.addEntry(errors, st.name, st);
		return new TDAParsing() {
			public TDAParsing tryParsing(Tokenizable toks) {
				KeywordToken kw = KeywordToken.from(toks);
				ValidIdentifierToken sn = VarNameToken.from(toks);
				if (kw == null || !kw.text.equals("stage") || sn == null)
					return null;
				SystemTestStage stage = new SystemTestStage(sn.text);
				st.stages.add(stage);
				return new STRallavanCommandParsing(errors, new TestStepNamer(st.name), stage, r);
			}

			public void scopeComplete(InputPosition location) {
			}
		};
	}

	/** Lines are nested by leading tabs; each goes to the parser its parent line gave ("//" starts a comment line). */
	private void readBlocks(String file, String text, TDAParsing top) {
		List<TDAParsing> stack = new ArrayList<>(List.of(top));
		String[] lines = text.split("\n");
		InputPosition pos = null;
		for (int i = 0; i < lines.length; i++) {
			int ind = 0;
			while (ind < lines[i].length() && lines[i].charAt(ind) == '\t')
				ind++;
			String body = lines[i].substring(ind);
			if (body.isBlank() || body.startsWith("//"))
				continue;
			pos = new InputPosition(file, i + 1, ind, null, lines[i]);
			if (ind >= stack.size()) {
				errors.message(pos, "line indented too far");
				continue;
			}
			while (stack.size() > ind + 1)
				stack.remove(stack.size() - 1).scopeComplete(pos);
			TDAParsing nested = stack.get(ind).tryParsing(new Tokenizable(pos, body));
			if (nested == null) {
				errors.message(pos, "cannot parse line");
				nested = new IgnoreNestedParser();
			}
			stack.add(nested);
		}
		while (stack.size() > 1)
			stack.remove(stack.size() - 1).scopeComplete(pos);
	}

	private void traverse(RepositoryVisitor visitor, Repository r) {
		new Traverser(visitor, modules(TraverserModule.class)).doTraversal(r);
	}

	public void resolve(String pkg, Repository r) {
		traverse(new RepositoryResolver(errors, r, modules(TraversalProcessor.class), new SolidName(null, pkg)), r);
	}

	public ConvertRepositoryMethods convert(Repository r) {
		ConvertRepositoryMethods cv = new ConvertRepositoryMethods(modules(TraversalProcessor.class));
		traverse(cv, r);
		return cv;
	}

	public String generate(Repository r) {
		JSStorage jse = new JSStorage();
		traverse(new JSGenerator(jse, modules(TraversalProcessor.class)), r);
		return jse.js();
	}

	public String writeFlim(Repository r) {
		StringWriter sw = new StringWriter();
		traverse(new FlimVisitor(modules(TraversalProcessor.class), new IndentWriter(new PrintWriter(sw))), r);
		return sw.toString();
	}

	/** Each FLIM entry line is "keyword package name"; the module that knows the keyword reads it and its nested lines. */
	public Repository readFlim(String pkg, String flim) {
		Repository r = repository();
		readBlocks(pkg + ".flim", flim, new TDAParsing() {
			public TDAParsing tryParsing(Tokenizable toks) {
				KeywordToken kw = KeywordToken.from(toks);
				String in = toks.match(PACKAGE);
				if (kw == null || in == null)
					return null;
				for (ReadFlimModule m : modules(ReadFlimModule.class)) {
					TDAParsing ret = m.readLine(errors, r, kw, new SolidName(null, in), toks);
					if (ret != null)
						return ret;
				}
				return null;
			}

			public void scopeComplete(InputPosition location) {
			}
		});
		return r;
	}

	/** One line for each secondary: its name, kind, covered type (its full name once resolved) and fields. */
	public static List<String> secondaries(Repository r) {
		List<String> ret = new ArrayList<>();
		for (RepositoryEntry e : r.entries())
			if (e instanceof SecondaryDefn) {
				SecondaryDefn sd = (SecondaryDefn) e;
				List<String> fields = new ArrayList<>();
				sd.fields.forEach(f -> fields.add(f.var));
				ret.add("secondary " + sd.secty + " " + sd.fullName + (sd.contains == null ? " by type" : " of " + (sd.contains.defn() != null ? sd.contains.defn().name() : sd.contains.name)) + " fields " + fields + "\n");
			}
		return ret;
	}
}
