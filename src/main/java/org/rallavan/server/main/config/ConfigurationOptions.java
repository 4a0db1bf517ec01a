/*
 * Turns command-line arguments and JSON configuration sources into a wired set of named objects.
 * The constructor reads arguments, then parses each source into the items map, where values are
 * stored as plain values, constant extractors or formatters, or Instantiator and GetFrom nodes
 * added to the dependency graph. doConfiguration then links each node to the nodes it references
 * and instantiates them leaf-first on a thread pool. It then calls provideMe and onWired,
 * configures the collected servers, and creates domains and users. onceStarted must come after
 * doConfiguration, because importing reads the arenas that step stores, and problems are gathered
 * into one sorted error set that is reported together.
 */
package org.rallavan.server.main.config;

import java.io.File;
import java.io.PrintWriter;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.flasck.flas.errors.ErrorResult;
import org.flasck.flas.repository.LoadBuiltins;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.repository.flim.FlimReader;
import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.common.UOWHost;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.Domain;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.compiler.upload.Uploader;
import org.rallavan.server.di.ConfigCascadeException;
import org.rallavan.server.di.ConfigException;
import org.rallavan.server.di.ConstantExtractor;
import org.rallavan.server.di.ConstantFormatter;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.di.DirectSingleton;
import org.rallavan.server.di.GetFrom;
import org.rallavan.server.di.IgnoreException;
import org.rallavan.server.di.Instantiatable;
import org.rallavan.server.di.Instantiator;
import org.rallavan.server.di.OnWired;
import org.rallavan.server.di.ReferenceExtractor;
import org.rallavan.server.main.aws.CopyReader;
import org.rallavan.server.path.PathTree;
import org.rallavan.servlet.CompleteDomain;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.storage.memory.IMContentStorage;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.zinutils.collections.CollectionUtils;
import org.zinutils.collections.ListMap;
import org.zinutils.exceptions.CantHappenException;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.UtilException;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.graphs.DependencyGraph;
import org.zinutils.graphs.DirectedAcyclicGraph;
import org.zinutils.graphs.Node;
import org.zinutils.utils.FileUtils;

public class ConfigurationOptions {
	/**
	 * Each source holds either inline text or a file, never both, chosen by the constructor; it is
	 * an inner class so that parse feeds the enclosing instance's readConfig and items.
	 */
	public class ConfigSource {
		public final String filename;
		public final String stringSource;
		public final File fileSource;

		public ConfigSource(String string) {
			// Inline --config text has no file, so this label appears as the source name in log
			// lines and Instantiator messages.
			this.filename = "<argument>";
			this.stringSource = string;
			this.fileSource = null;
		}

		public ConfigSource(File source, String name) {
			this.filename = name;
			this.stringSource = null;
			this.fileSource = source;
		}

		public void parse() throws Exception {
			if (stringSource != null)
				readConfig(stringSource, filename);
			else
				readConfig(FileUtils.readFile(fileSource), filename);
		}
	}
	public static final Logger logger = LoggerFactory.getLogger("DI");
	/**
	 * Request and websocket processors are kept here, uninstantiated and keyed by item name; they
	 * are filled from pool threads under this map's own lock and later handed to servers and
	 * mappings.
	 */
	private final Map<String, DehydratedHandler<?>> processors = new HashMap<String, DehydratedHandler<?>>();

	/**
	 * configure adds an edge from each node to every node it references, so the leaf-first
	 * traversal builds dependencies before the nodes that use them.
	 */
	DependencyGraph<Instantiatable> graph = new DependencyGraph<Instantiatable>();
	/**
	 * Holds every named value, keyed by name: raw JSON values, constant extractors or formatters,
	 * Files and instantiable nodes; "root" is always present.
	 */
	Map<String, Object> items = new TreeMap<>();
	/**
	 * A sorted set deduplicates messages and lets one run report every problem instead of stopping
	 * at the first.
	 */
	private TreeSet<String> errors = new TreeSet<String>();
	/**
	 * Failures that follow from earlier failures; doConfiguration treats any cascade without a
	 * recorded error as impossible.
	 */
	private List<ConfigCascadeException> cascades = new ArrayList<ConfigCascadeException>();
	private final List<RallavanTDAServer> servers = new ArrayList<RallavanTDAServer>();
	private final Map<String, RallavanServerMappings> mappingsByName = new TreeMap<>();
	private final List<URI> users = new ArrayList<>();
	private final List<File> imports = new ArrayList<>();
	/**
	 * Null until createUsersAndDomains runs, so doImporting depends on doConfiguration having
	 * completed.
	 */
	private TreeMap<String, Arena> appArenas;

	/**
	 * Options with a value consume the next argument through ++i. --root affects only the
	 * --configFile options after it, because relative runs immediately; in "--configFile a.json
	 * --root /srv", a.json is resolved without the root.
	 */
	public ConfigurationOptions(CopyReader s3, String[] args) throws Exception {
		// EXPLICIT_NULL keeps "root" defined without --root, and configure skips references that
		// resolve to it.
		Object root = JSONObject.EXPLICIT_NULL;
		List<ConfigSource> configs = new ArrayList<>();
		items.put("root", root);
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--root")) {
				root = new File(args[++i]);
				items.put("root", root);
			} else if (args[i].equals("--configFile")) {
				String file = args[++i];
				configs.add(new ConfigSource(relative(root, file), file));
			} else if (args[i].equals("--config")) {
				configs.add(new ConfigSource(args[++i]));
			} else if (s3 != null && args[i].equals("--s3Config")) {
				String file = args[++i];
				configs.add(new ConfigSource(s3.resolve(file), file));
			} else if (args[i].equals("--user")) {
				users.add(URI.create(args[++i]));
			} else if (args[i].equals("--import-flim")) {
				imports.add(new File(args[++i]));
			} else
				throw new RuntimeException("Invalid argument: " + args[i]);
		}
		// Called once, after all arguments are read and before any source is parsed.
		if (s3 != null)
			s3.andWait();

		// Read the config files themselves
		for (ConfigSource cs : configs) {
			// Sources parse in argument order, and a key already present, including the preset
			// "root", is recorded as a duplicate error, which makes the constructor throw below.
			cs.parse();
		}

		if (users.isEmpty() && !imports.isEmpty())
			errors.add("cannot import without specifying a domain via --user");
		// An import path that is not a directory as given is retried under the root and, if found
		// there, replaced in the list; when there is no root it is left unchecked.
		for (int i=0;i<imports.size();i++) {
			File impi = imports.get(i);
			if (!impi.isDirectory() && root instanceof File) {
				File underRoot = new File((File)root, impi.getPath());
				if (!underRoot.isDirectory())
					errors.add("there is no import directory " + impi);
				else
					imports.set(i, underRoot);
			}
		}
		
		if (!errors.isEmpty())
			throw new RuntimeException("errors in parsing configuration:\n" + String.join("\n", errors));
	}

	/**
	 * Tries the path as given first, then under the root; for example "conf/a.json" that is
	 * missing from the working directory but present under root /srv resolves to /srv/conf/a.json,
	 * while an absolute path or a missing root ends the search.
	 */
	private File relative(Object root, String file) {
		File curr = new File(file);
		if (curr.exists())
			return curr;
		if (root == JSONObject.EXPLICIT_NULL || curr.isAbsolute())
			throw new RuntimeException("There is no file " + curr);
		File underRoot = new File((File) root, file);
		if (underRoot.exists())
			return underRoot;
		throw new RuntimeException("There is no file " + curr + " or " + underRoot);
	}

	/**
	 * Replaces any item with the same name; it must be called before doConfiguration so that
	 * configure can link references to the bound object.
	 */
	public void bind(String name, Object actual) {
		DirectSingleton n = new DirectSingleton(name, actual);
		items.put(name, n);
		graph.ensure(n);
	}
	
	/**
	 * Order matters: configure creates the instances and fills processors, createServers passes
	 * processors on, and createUsersAndDomains instantiates completeDomain from the items.
	 */
	public void doConfiguration() throws Exception {
		try {
			configure();
			createServers();
			createUsersAndDomains();
		} catch (Exception ex) {
			// When errors are already recorded, the exception is taken as their consequence and
			// swallowed, so the ConfigException below reports every message instead.
			if (errors.isEmpty()) {
				// This is a real error, so log & rethrow
				logger.error("unprocessed error in configuration", ex);
				throw ex;
			}
		}

		if (!errors.isEmpty())
			throw new ConfigException("errors in configuration:\n" + String.join("\n", errors));
		if (!cascades.isEmpty()) {
			throw new CantHappenException(
					"cascaded errors were detected, but no actual errors" + cascades.get(0));
		}
	}

	/**
	 * Groups the --user URIs by domain; the first URI of each domain creates the domain and the
	 * rest become users in it, all within one unit of work. Each domain's arena is then looked up
	 * by name.
	 */
	private void createUsersAndDomains() {
		appArenas = new TreeMap<>();
		if (users.isEmpty())
			return;
		ListMap<String, URI> domains = new ListMap<>();
		// completeDomain must be an Instantiator item; any other value fails this cast.
		CompleteDomain cd = (CompleteDomain)((Instantiator)items.get("completeDomain")).instantiateSeparate(items);
		for (URI u : users) {
			String host = u.getHost();
			// The domain is the host with the leading "rallavan." removed, so "rallavan.abc" groups
			// under "abc".
			if (!host.startsWith("rallavan."))
				throw new ConfigException("user domain hosts must start with rallavan. not " + host);
			// replaceFirst takes a regex, so the escaped dot matches only a literal dot.
			domains.add(host.replaceFirst("rallavan\\.", ""), u);
		}
		TxManager mgr = cd.getTxManager();
		UnitOfWork uow = mgr.newUnit();
		Relation r = uow.relation(null);
		for (String dom : domains) {
			Iterator<URI> it = domains.get(dom).iterator();
			// The host trait is replaced before each domain's records are created, so each
			// domain's creation runs under its own host.
			uow.trait(UOWHost.class, new UOWHost(dom));
			Domain domain = cd.createDomainOnDemand(uow, r, dom, it.next().toString());
			while (it.hasNext())
				cd.createUserInDomain(uow, r, domain, it.next().toString());
		}
		uow.block();
		
		for (String dom : domains) {
			// Arenas are looked up only after block returns; for example, domain "abc" reads the
			// arena named "apparena-abc".
			appArenas.put(dom, r.obtain(Arena.class, "apparena-" + dom));
		}
	}

	/**
	 * Must follow doConfiguration, since doImporting dereferences appArenas.
	 */
	public void onceStarted() throws Exception {
		doImporting();
		
	}

	/**
	 * For each domain it creates package versions for flascklib and for each entry in the modules
	 * directory, attaches their files, then creates a version for every package in the import
	 * graph and uploads its files; a single unit of work covers all domains.
	 */
	private void doImporting() throws Exception {
		if (appArenas.isEmpty())
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Eight-digit UTC day, shared by every package and domain in the run, so two runs on the
		// same UTC day produce the same version string.
		String version = sdf.format(new Date());
		// These items must be Instantiators that configure has already instantiated.
		ZiIdFactory factory = (ZiIdFactory) ((Instantiator)items.get("urlidfactory")).getInstance();
		TxManager mgr = (TxManager) ((Instantiator)items.get("rallavanTxMgr")).getInstance();
		IMContentStorage cs = (IMContentStorage) ((Instantiator)items.get("contentStorage")).getInstance();
		UnitOfWork uow = mgr.newUnit();
		DirectedAcyclicGraph<String> dag = readImports();
		File flascklib = relative(items.get("root"), "flascklib");
		File[] modules = relative(items.get("root"), "modules").listFiles();
		// The unit of work also serves as the evaluation context for reading the flim and livejar
		// fields below.
		FLEvalContext cx = (FLEvalContext) uow;
		for (Map.Entry<String,Arena> dom : appArenas.entrySet()) {
			ZiId aid = dom.getValue().ziid();
			InitializationLogic il = new InitializationLogic(factory, cs, cx, dom.getKey(), aid);
			Relation r = uow.relation(null);
			uow.trait(UOWHost.class, new UOWHost(dom.getKey()));
			InitializationLogic.CPP flcpp = il.createPackageVersion(r, "flascklib", version, new ArrayList<>());
			il.attach("runtime", flcpp.cpv, flascklib, Uploader.flascklive, Uploader.flascktest);
			for (File m : modules) {
				InitializationLogic.CPP cpp = il.createPackageVersion(r, m.getName(), version, new ArrayList<>());
				il.attach("modules/" + m.getName(), cpp.cpv, m, new String[] { }, new String[] { "zintest" }); // the files the Uploader's --modulelib sends
			}
			dag.postOrderTraverse(npkg -> {
				try {
					String pkg = npkg.getEntry();
					InitializationLogic.CPP cpp = il.createPackageVersion(r, pkg, version, new ArrayList<>()); 
					for (File f : imports) {
						String flim = null;
						String jar = null;
						List<String> mainjs = new ArrayList<String>();
						List<String> testjs = new ArrayList<String>();
						boolean found = false;
						// For package "a.b" the matches are "a.b.js" as main, any name starting
						// with "a.b._" as a test file, "a.b.flim" and "a.b.jar".
						for (String h : f.list()) {
							if (h.equals(pkg + ".js")) {
								mainjs.add(h);
								found = true;
							} else if (h.startsWith(pkg+"._")) {
								testjs.add(h);
								found = true;
							} else if (h.equals(pkg + ".flim")) {
								flim = h;
								found = true;
							} else if (h.equals(pkg + ".jar")) {
								jar = h;
								found = true;
							}
						}
						// Directories with no file for the package are skipped; if no directory
						// has one, the version is created with nothing attached.
						if (!found)
							continue;
						// Both attachDirect calls run even when their list is empty.
						il.attachDirect(pkg, cpp.cpv, f, "main", mainjs);
						il.attachDirect(pkg, cpp.cpv, f, "test", testjs);
						
						if (flim != null)
							il.upload("flim", pkg, cpp.cpv, f, flim, (List) cpp.cpv._field_flim(cx), "text/flim");
						if (jar != null)
							il.upload("jar", pkg, cpp.cpv, f, jar, (List) cpp.cpv._field_livejar(cx), "application/jar");
						// only the first import directory containing the package is used
						return;
					}
				} catch (Exception ex) {
					// The lambda cannot throw checked exceptions, so they are wrapped, which ends
					// the traversal.
					throw WrappedException.wrap(ex);
				}
			});
		}
		uow.block();
	}

	/**
	 * Builtins are loaded into the repository before any flim is read; all import directories feed
	 * one package graph, and any error is printed to standard output before throwing.
	 */
	private DirectedAcyclicGraph<String> readImports() {
		ErrorResult er = new ErrorResult();
		Repository repository = new Repository();
		LoadBuiltins.applyTo(er, repository);
		FlimReader r = new FlimReader(er, repository);
		DirectedAcyclicGraph<String> pkgs = new DirectedAcyclicGraph<>();
		List<File> butnot = new ArrayList<>();
		for (File impdir : imports) {
			r.read(pkgs, impdir, butnot);
		}
		if (er.hasErrors()) {
			try {
				er.showTo(new PrintWriter(System.out), 0);
			} catch (Exception e) {
			}
			throw new CantHappenException("failed to load imports");
		}
		return pkgs;
	}

	/**
	 * Each server collected during instantiation is given the shared error set and processors;
	 * errors it adds surface in doConfiguration.
	 */
	private void createServers() throws Exception {
		for (RallavanTDAServer s : servers) {
			s.configure(errors, processors);
		}
	}

	public List<RallavanTDAServer> servers() {
		return servers;
	}
	
	/**
	 * Returns null when there are no servers and throws when there is more than one.
	 */
	public RallavanTDAServer getUniqueServer() {
		if (servers.size() > 1)
			throw new UtilException("Cannot ask for unique server from " + servers);
		if (servers.isEmpty())
			return null;
		return servers.get(0);
	}
	
	/**
	 * Objects with "class" become Instantiators and objects with "getfrom" become GetFrom nodes,
	 * and both are added to the graph. Strings beginning "%%" become ConstantFormatters and other
	 * "%" strings become ConstantExtractors; "%%" is tested first because it also starts with "%".
	 */
	private void readConfig(String config, String file) throws Exception {
		logger.info("Reading configuration from " + file);
		JSONObject jo = new JSONObject(config);
		Iterator<String> it = jo.keys(); // Note: does this give necessary ordering?
		while (it.hasNext()) {
			String k = it.next();
			// The duplicate is recorded but the entry is still stored, overwriting the earlier
			// one.
			if (items.containsKey(k))
				error("Duplicate entry " + k);
			Object val = jo.get(k);
			if (val instanceof JSONObject) {
				try {
					JSONObject cn = (JSONObject) val;
					Object o;
					if (cn.has("class"))
						o = new Instantiator(file, k, toMap(cn), items, e -> error(e));
					else if (cn.has("getfrom"))
						o = new GetFrom(k, new ReferenceExtractor(cn.getString("getfrom")), cn.getString("method"));
					else {
						// continue skips storing the entry and the "bound item" log.
						error("Cannot handle " + k);
						continue;
					}
					items.put(k, o);
					((DependencyGraph) graph).ensure(o);
				} catch (IgnoreException ig) {
				}
				catch (Throwable t) {
					// Both missing-class errors get the same message; catching Throwable lets a
					// bad entry be recorded while the remaining keys are still read.
					if (t instanceof NoClassDefFoundError) 
						error("Could not find class: " + t.getMessage() + " when instantiating " + k);
					else if (t instanceof ClassNotFoundException) 
						error("Could not find class: " + t.getMessage() + " when instantiating " + k);
					else
						error(t.getMessage() + " when instantiating " + k);
				}
			} else if (val instanceof JSONArray) {
				error("Cannot handle jsonarray as a value");
			} else if (val instanceof String) {
				logger.info("  setting property " + k + ": " + val + " [" + file + "]");
				String s = (String)val;
				if (s.startsWith("%%")) {
					items.put(k, new ConstantFormatter(s));
				} else if (s.startsWith("%")) {
					items.put(k, new ConstantExtractor(s));
				} else {
					items.put(k, val);
				}
			} else {
				logger.info("  setting property " + k + ": " + val + " [" + file + "]");
				items.put(k, val);
			}
			logger.info("bound item " + k + ": now have " + items.size());
		}
	}

	/**
	 * Copies only the top-level entries into a sorted map; nested values stay as JSON objects.
	 */
	private Map<String, Object> toMap(JSONObject cn) throws JSONException {
		Map<String, Object> ret = new TreeMap<String, Object>();
		Iterator<String> it = cn.keys();
		while (it.hasNext()) {
			String s = it.next();
			ret.put(s, cn.get(s));
		}
		return ret;
	}

	/**
	 * Synchronized because instantiate calls this from pool threads, and TreeSet is not
	 * thread-safe.
	 */
	private synchronized void error(String message) {
		errors.add(message);
	}

	private synchronized void cascade(ConfigCascadeException cce) {
		cascades.add(cce);
	}

	/**
	 * First pass: resolves every reference into graph links, reporting every undefined name before
	 * stopping. Then it instantiates nodes in parallel, leaf-first, then runs provideMe and
	 * onWired in two separate post-order passes.
	 */
	private void configure() throws Exception {
		AtomicBoolean err = new AtomicBoolean(false);
		for (Instantiatable n : graph.nodes()) {
			for (ReferenceExtractor r : n.getReferences()) {
				Object ref = items.get(r.actualName());
				// Follows string aliases: if x is "_y_" and y is a node, x's reference links to y.
				while (ref instanceof String) {
					String rr = (String) ref;
					// A string without surrounding underscores, such as "db", is rejected.
					if (!rr.startsWith("_") || !rr.endsWith("_"))
						throw new ConfigException("Invalid reference string: " + rr);
					ref = items.get(rr.substring(1, rr.length()-1));
				}
				if (ref == null) {
					logger.error("There is no definition for " + r + " when defining " + n.getName());
					error("  undefined: '" + r + "'");
					// The loop continues so every undefined reference is reported, and the flag
					// stops the run after all nodes are checked.
					err.set(true);
				} else if (ref == JSONObject.EXPLICIT_NULL) {
					// the user explicitly set this to be null, so let's not inject it
					logger.info("Explicitly set definition for " + r + " to NULL");
					continue;
				} else if (ref instanceof File) {
					continue;
				} else if (ref instanceof Instantiatable) {
					Instantiatable rn = (Instantiatable) ref;
					graph.ensureLink(n, rn);
				} else
					throw new ConfigException(ref + " was not an Instantiable");
			}

			// Runs for every node, even one with undefined references, and reports problems
			// through error.
			n.assertValidity(items, e -> error(e));
		}
		if (err.get())
			throw new RuntimeException("errors in configuration");

		// 25 threads; the same 60000 ms limit applies to the traversal and to awaitTermination.
		ExecutorService exec = Executors.newFixedThreadPool(25);
		int timeout = 60000;
		try {
			graph.leafFirstParallelTraversal(exec, node -> {
				logger.info("Processing " + node + " => " + node.getEntry().getName() + " " + exec.isShutdown());
				// instantiate returns true only for failures that are not cascades.
				if (this.instantiate(node.getEntry(), items))
					err.set(true);
			}, timeout);
		} finally {
			logger.info("shutting down and awaiting termination of config exec");
			// In finally so the pool is shut down even if the traversal throws.
			exec.shutdown();
		}
		exec.awaitTermination(timeout, TimeUnit.MILLISECONDS);
		logger.info("config exec shut down");

		if (err.get())
			throw new RuntimeException("errors in configuration");

		// provideMe runs only after every instance exists, and the next pass starts only when
		// every provideMe has finished, so each onWired sees fully provided objects.
		graph.postOrderTraverse(node -> {
			if (node.getEntry().hasInstance())
				node.getEntry().provideMe(node.getEntry().getInstance(), items);
		});

		graph.postOrderTraverse(node -> {
			if (node.getEntry().hasInstance() && node.getEntry().getInstance() instanceof OnWired) {
				OnWired ow = (OnWired) node.getEntry().getInstance();
				ow.onWired();
			}
		});
	}

	/**
	 * Request and websocket processors are not built here but kept as DehydratedHandlers. Other
	 * nodes become singletons, and servers and mappings are recorded. Runs on many threads, so
	 * shared collections are locked; a cascade returns false so that it alone does not stop the
	 * run.
	 */
	private boolean instantiate(Instantiatable instantiatable, Map<String, Object> items) {
		try {
			if (instantiatable.willBeA(RequestProcessor.class, items)) {
				synchronized (processors) {
					processors.put(instantiatable.getName(), new DehydratedHandler(instantiatable, items));
					logger.info("Created HTTP processor " + instantiatable.getName() + " now have " + processors.size());
				}
			} else if (instantiatable.willBeA(WSProcessor.class, items)) {
				synchronized (processors) {
					processors.put(instantiatable.getName(), new DehydratedHandler(instantiatable, items));
					logger.info("Created WS processor " + instantiatable.getName() + " now have " + processors.size());
				}
			} else {
				instantiatable.instantiateSingleton(items);
				logger.info("Handling " + instantiatable.getName() + " with instance " + instantiatable.getInstance());
				if (instantiatable.getInstance() instanceof RallavanTDAServer) {
					RallavanTDAServer inst = (RallavanTDAServer) instantiatable.getInstance();
					logger.info("Creating TDA server " + inst);
					synchronized (servers) {
						servers.add(inst);
					}
				} else if (instantiatable.getInstance() instanceof RallavanServerMappings) {
					RallavanServerMappings inst = (RallavanServerMappings) instantiatable.getInstance();
					logger.info("Creating mappings object " + inst);
					synchronized (mappingsByName) {
						mappingsByName.put(instantiatable.getName(), inst);
					}
				}
			}
			return false;
		} catch (ConfigCascadeException cce) {
			cascade(cce);
			logger.debug("Error creating " + instantiatable.getName(), cce);
			return false;
		} catch (Throwable ex) {
			error("Could not create " + instantiatable.getName() + ": " + ex.toString());
			logger.error("Error creating " + instantiatable.getName(), ex);
			return true;
		}
	}

	/**
	 * Fills the given HTTP and websocket path trees from the named mappings and the shared
	 * processors, adding any problems to the shared error set.
	 */
	public void getMappings(String key, PathTree<RequestProcessor> http, PathTree<WSProcessor> ws) throws JSONException {
		RallavanServerMappings mappings = mappingsByName.get(key);
		if (mappings == null)
			throw new UtilException("There is no mapping definition for " + key);
		mappings.processMappings(errors, processors, http, ws);
	}

	public Object getItem(String v) {
		return items.get(v);
	}

	@SuppressWarnings("unchecked")
	public <T> Set<T> getItemsOfClass(Class<T> clz) {
		Set<T> ret = new HashSet<>();
		for (Object x : items.values()) {
			if (!(x instanceof Instantiatable))
				continue;
			Instantiatable ix = (Instantiatable) x;
			logger.info("Have " + ix.getName() + " " + ix.hasInstance() + ": " +  clz.isInstance(x));
			if (ix.hasInstance()) {
				Object inst = ix.getInstance();
				logger.info("  => " +  inst.getClass() + ": " + clz.isInstance(inst));
				if (clz.isInstance(inst)) {
					ret.add((T)inst);
				}
			}
		}
		return ret;
	}

	public Instantiatable get(String name) {
		// Throws unless exactly one node has the name, whether none or several match.
		Set<Node<Instantiatable>> set = graph.findAll(n -> n.getName().equals(name));
		if (set.size() != 1)
			throw new InvalidUsageException("There was no instantiable called " + name);
		return CollectionUtils.any(set).getEntry();
	}
}
