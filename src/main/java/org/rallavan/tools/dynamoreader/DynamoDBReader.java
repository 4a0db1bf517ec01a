/*
 * Reads a DynamoDB entity table, chosen by the credentials profile, and prints reports on the keys
 * it finds. The listing methods each scan the whole table page by page. They narrow the scan with
 * a filter on the "_key" attribute, then parse each key with a regular expression to group names
 * by domain. The detail methods follow "pointsTo" links or fetch one key directly and print the
 * attributes they expect. The placeholder maps ean and eav are shared instance state: methods add
 * to them and scanRequest sends them with every scan, so each report sees what earlier calls left
 * behind.
 */
package org.rallavan.tools.dynamoreader;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zinutils.collections.SetMap;
import org.zinutils.exceptions.HaventConsideredThisException;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.NotImplementedException;
import org.zinutils.utils.StringComparator;

import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.dynamodb.DynamoDbAsyncClient;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;
import software.amazon.awssdk.services.dynamodb.model.GetItemRequest;
import software.amazon.awssdk.services.dynamodb.model.GetItemResponse;
import software.amazon.awssdk.services.dynamodb.model.ScanRequest;
import software.amazon.awssdk.services.dynamodb.model.ScanResponse;

public class DynamoDBReader {
	/**
	 * One async client is built in the constructor and reused; every call blocks on get(), so the
	 * methods run their requests one after another.
	 */
	private DynamoDbAsyncClient db;
	/**
	 * Maps expression placeholders to attribute names; every filter and projection refers to the
	 * key attribute as #key through this map, which the constructor fills.
	 */
	private final Map<String, String> ean = new TreeMap<>();
	/**
	 * Placeholder values for scan filters. It is never replaced, only added to (and cleared once
	 * in users), so values from earlier reports stay in it and are sent with later scans.
	 */
	private final Map<String, AttributeValue> eav = new TreeMap<>();
	/**
	 * Each pattern must match the whole key; group 1 is the domain and group 2, where present, is
	 * the app, assembly or token name.
	 */
	private final Pattern matchAppsArena = Pattern.compile("seckey://([^/]*)/arena/apps/org.rallavan.secondaries.PackageByName/([^/]*)");
	private final Pattern matchAssembly = Pattern.compile("assembler://([^/]*)/assembly/([^/]*)");
	private final Pattern matchDomain = Pattern.compile("rallavan://([^/]*)/domain");
	private final Pattern matchToken = Pattern.compile("security://([^/]*)/token/([^/]*)");
	private final String table;

	/**
	 * Credentials come from the named profile and the region is fixed to us-east-1. The table name
	 * comes from the profile suffix.
	 */
	public DynamoDBReader(String profile) {
		DefaultCredentialsProvider credentialsProvider = DefaultCredentialsProvider.builder().profileName(profile).build();
		db = DynamoDbAsyncClient.builder().credentialsProvider(credentialsProvider).region(Region.US_EAST_1).build();
		ean.put("#key", "_key");
		// For example "acme-live" selects RallavanLiveEntities. Because table is final, any
		// profile not ending in "-live" or "-staging" makes the constructor throw.
		if (profile.endsWith("-live"))
			table = "RallavanLiveEntities";
		else if (profile.endsWith("-staging"))
			table = "RallavanStagingEntities";
		else if (profile.contains("-dev-"))
			throw new NotImplementedException();
		else
			throw new HaventConsideredThisException("cannot handle profile " + profile);
	}

	/**
	 * Prints every item's _key by scanning the full table. No filter is used, so no placeholder
	 * values are sent.
	 */
	public void allKeys() throws InterruptedException, ExecutionException {
		Map<String, AttributeValue> lev = null;
		do {
			// lev starts as null, so the first request has no start key and begins at the top of
			// the table. Later pages resume after the previous page's last key.
			ScanResponse page = db.scan(scanRequest(lev, false).build()).get();
			for (Map<String, AttributeValue> i : page.items()) {
				System.out.println(i.get("_key").s());
			}
			// The loop ends when a page comes back with an empty last-evaluated key, which marks
			// the final page.
			lev = page.lastEvaluatedKey();
		} while (!lev.isEmpty());
	}

	/**
	 * Lists app names grouped by domain. A null domain scans every domain; otherwise only that
	 * domain is included.
	 */
	public void apps(String indomain) throws InterruptedException, ExecutionException {
		if (indomain == null)
			indomain = "";
		else
			indomain += "/";
		Map<String, AttributeValue> lev = null;
		eav.put(":pbn", AttributeValue.builder().s("/arena/apps/org.rallavan.secondaries.PackageByName/").build());
		eav.put(":seckey", AttributeValue.builder().s("seckey://" + indomain).build());
		SetMap<String, String> result = new SetMap<String, String>(new StringComparator(), new StringComparator());
		do {
			// The filter only narrows the scan on the server. The anchored regex then rejects keys
			// with extra path segments and extracts the domain and app.
			ScanResponse page = db.scan(scanRequest(lev, true).filterExpression("begins_with(#key, :seckey) AND contains(#key, :pbn)").build()).get();
			for (Map<String, AttributeValue> i : page.items()) {
				String key = i.get("_key").s();
				Matcher m = matchAppsArena.matcher(key);
				if (m.matches()) {
					result.add(m.group(1), m.group(2));
				}
			}
			lev = page.lastEvaluatedKey();
		} while (!lev.isEmpty());

		// The total line is printed only for the all-domain listing.
		if (indomain.equals(""))
			System.out.println("Found " + result.totalSize() + " apps");
		for (String d : result.keySet()) {
			Set<String> apps = result.get(d);
			System.out.println("  domain " + d + " (" + apps.size() + " apps)");
			for (String a : apps)
				System.out.println("    app " + a);
		}
	}

	/**
	 * Resolves an app in four dependent lookups. The name index gives the arena key, the arena
	 * gives latestVersion, the name-and-version index gives the entity key, and that entity is
	 * printed. Each lookup needs the previous result, so a missing item at any step prints a
	 * message and stops.
	 */
	public void app(String appname, String indomain) throws Exception {
		Map<String, AttributeValue> skm = new TreeMap<String, AttributeValue>();
		skm.put("_key", AttributeValue.builder().s("seckey://" + indomain + "/arena/apps/org.rallavan.secondaries.PackageByName/" + appname).build());
		// Here indomain is used as given, with no slash added, so it must be a bare domain name.
		GetItemResponse sk = db.getItem(GetItemRequest.builder().tableName(table).key(skm).build()).get();
		if (!sk.hasItem()) {
			System.out.println("there is no app " + appname + " in " + indomain);
			return;
		}
		// The "pointsTo" value is passed on unchanged as the key of the next lookup.
		AttributeValue arenaKey = sk.item().get("pointsTo");
		System.out.println("app " + appname + " for " + indomain + " is stored in " + arenaKey.s());

		Map<String, AttributeValue> akm = new TreeMap<String, AttributeValue>();
		akm.put("_key", arenaKey);
		GetItemResponse arena = db.getItem(GetItemRequest.builder().tableName(table).key(akm).build()).get();
		if (!arena.hasItem()) {
			System.out.println("the arena for app " + appname + " in " + indomain + " could not be loaded");
			return;
		}
		// latestVersion is read without a presence check and becomes the last segment of the
		// versioned index key.
		String latestVersion = arena.item().get("latestVersion").s();
		System.out.println("the latest version is " + latestVersion);

		Map<String, AttributeValue> skvkm = new TreeMap<String, AttributeValue>();
		skvkm.put("_key", AttributeValue.builder().s("seckey://" + indomain + "/arena/apps/org.rallavan.secondaries.PackageByNameVersion/" + appname + "/"+ latestVersion).build());
		GetItemResponse skv = db.getItem(GetItemRequest.builder().tableName(table).key(skvkm).build()).get();
		if (!skv.hasItem()) {
			System.out.println("there is no app " + appname + " in " + indomain);
			return;
		}
		AttributeValue arenaNameVersion = skv.item().get("pointsTo");
		System.out.println("version " + latestVersion + " of app " + appname + " for " + indomain + " is stored in " + arenaNameVersion.s());

		Map<String, AttributeValue> nvekm = new TreeMap<String, AttributeValue>();
		nvekm.put("_key", arenaNameVersion);
		GetItemResponse nve = db.getItem(GetItemRequest.builder().tableName(table).key(nvekm).build()).get();
		if (!nve.hasItem()) {
			System.out.println("the arena for app " + appname + " in " + indomain + " could not be loaded");
			return;
		}
		Map<String, AttributeValue> entity = nve.item();
		// packageName, version and deployed are read without presence checks. The blocks below are
		// optional, and each prints only if its attribute exists.
		System.out.println(entity.get("packageName").s() + ":" + entity.get("version").s());
		System.out.println("  deployed: " + entity.get("deployed").bool());
		if (entity.containsKey("assemblies")) {
			System.out.println("  assemblies:");
			for (AttributeValue a : entity.get("assemblies").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("webzips")) {
			System.out.println("  webzips:");
			for (AttributeValue a : entity.get("webzips").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("sources")) {
			System.out.println("  sources:");
			for (AttributeValue a : entity.get("sources").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("unitTests")) {
			System.out.println("  unitTests:");
			for (AttributeValue a : entity.get("unitTests").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("systemTests")) {
			System.out.println("  systemTests:");
			for (AttributeValue a : entity.get("systemTests").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("flascklib")) {
			System.out.println("  flascklib:");
			System.out.println("    " + entity.get("flascklib").m().get("refersTo").s());
		}
		if (entity.containsKey("modules")) {
			System.out.println("  modules:");
			for (AttributeValue a : entity.get("modules").l())
				System.out.println("    " + a.m().get("refersTo").s());
		}
		if (entity.containsKey("dependencies")) {
			System.out.println("  dependencies:");
			for (AttributeValue a : entity.get("dependencies").l())
				System.out.println("    " + a.m().get("refersTo").s());
		}
		if (entity.containsKey("flim")) {
			System.out.println("  flim:");
			for (AttributeValue a : entity.get("flim").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("livejs")) {
			System.out.println("  livejs:");
			for (AttributeValue a : entity.get("livejs").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("testjs")) {
			System.out.println("  testjs:");
			for (AttributeValue a : entity.get("testjs").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("livejar")) {
			System.out.println("  livejar:");
			for (AttributeValue a : entity.get("livejar").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		if (entity.containsKey("testjar")) {
			System.out.println("  testjar:");
			for (AttributeValue a : entity.get("testjar").l())
				System.out.println("    cs://" + a.m().get("key").s());
		}
		
	}

	public void assemblies(String indomain) throws InterruptedException, ExecutionException {
		if (indomain == null)
			indomain = "";
		else
			indomain += "/";
		Map<String, AttributeValue> lev = null;
		eav.put(":ass", AttributeValue.builder().s("/assembly/").build());
		eav.put(":key", AttributeValue.builder().s("assembler://" + indomain).build());
		SetMap<String, String> result = new SetMap<String, String>(new StringComparator(), new StringComparator());
		do {
			ScanResponse page = db.scan(scanRequest(lev, true).filterExpression("begins_with(#key, :key) AND contains(#key, :ass)").build()).get();
			for (Map<String, AttributeValue> i : page.items()) {
				String key = i.get("_key").s();
				Matcher m = matchAssembly.matcher(key);
				if (m.matches()) {
					result.add(m.group(1), m.group(2));
				}
			}
			lev = page.lastEvaluatedKey();
		} while (!lev.isEmpty());

		if (indomain.equals(""))
		System.out.println("Found " + result.totalSize() + " assemblies");
		for (String d : result.keySet()) {
			Set<String> assemblies = result.get(d);
			System.out.println("  domain " + d + " (" + assemblies.size() + " assemblies)");
			for (String a : assemblies)
				System.out.println("    assembly " + a);
		}
	}

	/**
	 * Fetches one assembly item by its exact key and prints its title, its optional templates key
	 * and each package.
	 */
	public void assembly(String assemblyName, String indomain) throws InterruptedException, ExecutionException {
		Map<String, AttributeValue> skm = new TreeMap<String, AttributeValue>();
		// indomain is used without a slash added, as in app.
		skm.put("_key", AttributeValue.builder().s("assembler://" + indomain + "/assembly/" + assemblyName).build());
		GetItemResponse sk = db.getItem(GetItemRequest.builder().tableName(table).key(skm).build()).get();
		if (!sk.hasItem()) {
			System.out.println("there is no app " + assemblyName + " in " + indomain);
			return;
		}
		Map<String, AttributeValue> entity = sk.item();
		System.out.println("assembly " + assemblyName + " in " + indomain);
		System.out.println("  title: \"" + entity.get("title").s() + "\"");
		if (entity.containsKey("templates")) {
			System.out.println("  templates: cs://" + entity.get("templates").m().get("key").s());
		}
		// Packages are numbered from 0 in list order. Nothing is printed for them when the
		// attribute is absent.
		int pkg;
		if (entity.containsKey("packages")) {
			pkg = 0;
			for (AttributeValue u : entity.get("packages").l()) {
				System.out.println("  package " + pkg++ +":");
				assemblyPackage(u.m());
			}
		}
	}

	/**
	 * Prints one package's content keys. Everything here depends on "css" being present. Once it
	 * is, javascript, assets and inits are read without checks, so such a package must carry all
	 * four lists.
	 */
	private void assemblyPackage(Map<String, AttributeValue> m) {
		if (m.containsKey("css")) {
			int k = 0;
			for (AttributeValue c : m.get("css").l()) {
				System.out.println("    css   " + k++ + " => cs://" + c.m().get("key").s());
			}
			// Each list has its own index, so k is reset before each list.
			k = 0;
			for (AttributeValue c : m.get("javascript").l()) {
				System.out.println("    js    " + k++ + " => cs://" + c.m().get("key").s());
			}
			k = 0;
			for (AttributeValue c : m.get("assets").l()) {
				System.out.println("    asset " + k++ + " => cs://" + c.m().get("key").s());
			}
			k = 0;
			// Each init names a package and lists the package names it references, which are
			// stored as plain strings.
			for (AttributeValue c : m.get("inits").l()) {
				Map<String, AttributeValue> init = c.m();
				System.out.println("    init  " + k++ + " for \"" + init.get("packageName").s() + "\"");
				for (AttributeValue p : init.get("packages").l()) 
					System.out.println("      references package \"" + p.s() + "\"");
			}
		}
	}

	public void domains() throws InterruptedException, ExecutionException {
		Map<String, AttributeValue> lev = null;
		eav.put(":domain", AttributeValue.builder().s("/domain").build());
		eav.put(":rallavan", AttributeValue.builder().s("rallavan://").build());
		Set<String> result = new TreeSet<String>();
		do {
			ScanResponse page = db.scan(scanRequest(lev, true).filterExpression("begins_with(#key, :rallavan) AND contains(#key, :domain)").build()).get();
			for (Map<String, AttributeValue> i : page.items()) {
				String key = i.get("_key").s();
				Matcher m = matchDomain.matcher(key);
				if (m.matches())
					result.add(m.group(1));
			}
			lev = page.lastEvaluatedKey();
		} while (!lev.isEmpty());
		System.out.println("Found " + result.size() + " domains");
		for (String d : result) {
			System.out.println("  domain " + d);
		}
	}

	/**
	 * Dumps one item by its exact key and throws InvalidUsageException when there is none.
	 */
	public void showitem(String showid) throws InterruptedException, ExecutionException {
		Map<String, AttributeValue> skm = new TreeMap<String, AttributeValue>();
		skm.put("_key", AttributeValue.builder().s(showid).build());
		GetItemResponse gir = db.getItem(GetItemRequest.builder().tableName(table).key(skm).build()).get();
		if (!gir.hasItem())
			throw new InvalidUsageException("there is no object " + showid);
		System.out.println("Item " + showid + ":");
		// The item is copied into a TreeMap so its attributes print in sorted name order.
		showItem("  ", new TreeMap<>(gir.item()));
	}

	/**
	 * Prints one "name: value" line per attribute. Nested values recurse with a deeper prefix.
	 */
	private void showItem(String prefix, Map<String, AttributeValue> item) {
		for (Map.Entry<String,AttributeValue> e : item.entrySet()) {
			System.out.print(prefix + e.getKey() + ": ");
			showAV(prefix, e.getValue());
		}
	}

	/**
	 * Only strings, numbers, lists and maps are formatted. Any other type, such as booleans,
	 * binary values or sets, falls to the last branch and prints the value's toString.
	 */
	private void showAV(String prefix, AttributeValue value) {
		if (value.s() != null)
			System.out.println("\"" + value.s() + "\"");
		else if (value.n() != null)
			System.out.println(value.n());
		else if (value.hasL()) {
			System.out.println("list");
			showList(prefix + "  ", value);
		} else if (value.hasM()) {
			System.out.println("map");
			showItem(prefix + "  ", value.m());
		} else
			System.out.println("uh " + value);
	}

	/**
	 * Labels each element with its index. Elements are shown two spaces deeper than the label so
	 * nested maps line up under it.
	 */
	private void showList(String prefix, AttributeValue value) {
		int k = 0;
		for (AttributeValue i : value.l()) {
			System.out.print(prefix + "[" + (k++) + "]: ");
			showAV(prefix + "  ", i);
		}		
	}

	/**
	 * Finds domains as domains() does, then runs one more full scan per domain to list login names
	 * from "challenger" keys. With a domain given, the first scan filters on "<domain>/domain".
	 */
	public void users(String indomain) throws InterruptedException, ExecutionException {
		if (indomain == null)
			indomain = "";
		Map<String, AttributeValue> lev = null;
		eav.put(":domain", AttributeValue.builder().s(indomain + "/domain").build());
		eav.put(":rallavan", AttributeValue.builder().s("rallavan://").build());
		Set<String> result = new TreeSet<String>();
		do {
			ScanResponse page = db.scan(scanRequest(lev, true).filterExpression("begins_with(#key, :rallavan) AND contains(#key, :domain)").build()).get();
			for (Map<String, AttributeValue> i : page.items()) {
				String key = i.get("_key").s();
				Matcher m = matchDomain.matcher(key);
				if (m.matches())
					result.add(m.group(1));
			}
			lev = page.lastEvaluatedKey();
		} while (!lev.isEmpty());

		if (indomain.equals(""))
		System.out.println("Found " + result.size() + " domains");
		// Each domain costs one extra full-table scan, so run time grows with the number of
		// domains.
		for (String d : result) {
			// Clearing drops the domain-search values, leaving only the two placeholders used by
			// this domain's filter.
			eav.clear();
			String prefix = "challenger://.*\\." + d + "/login/";
			eav.put(":challenger", AttributeValue.builder().s("challenger").build());
			eav.put(":domainLogin", AttributeValue.builder().s(d + "/login/").build());
			Set<String> users = new TreeSet<String>();
			// Reset so each domain's scan starts from the top of the table and does not resume
			// where the previous scan stopped.
			lev = null;
			do {
				ScanResponse page = db.scan(scanRequest(lev, true).filterExpression("begins_with(#key, :challenger) AND contains(#key, :domainLogin)").build()).get();
				for (Map<String, AttributeValue> i : page.items()) {
					// A key that the prefix regex does not match is added whole, not skipped.
					String user = i.get("_key").s().replaceAll(prefix, "");
					users.add(user);
				}
				lev = page.lastEvaluatedKey();
			} while (!lev.isEmpty());
			System.out.println("  domain " + d + " (" + users.size() + " users)");
			for (String u : users)
				System.out.println("    user " + u);
		}		
	}

	/**
	 * Lists tokens grouped by domain and counts only those that have an identity URI.
	 */
	public void tokens() throws InterruptedException, ExecutionException {
		Map<String, AttributeValue> lev = null;
		// These names must be registered before the scan because the projection below uses #ttl
		// and #identity.
		ean.put("#ttl", "_ttl");
		ean.put("#identity", "identity");
		eav.put(":security", AttributeValue.builder().s("security://").build());
		eav.put(":token", AttributeValue.builder().s("/token/").build());
		SetMap<String, ShowToken> result = new SetMap<String, ShowToken>(new StringComparator(), new ShowTokenComparator());
		do {
			// This projection replaces the key-only projection set by scanRequest().
			ScanResponse page = db.scan(scanRequest(lev, true).filterExpression("begins_with(#key, :security) AND contains(#key, :token)").projectionExpression("#key, #ttl, #identity.uri, secret").build()).get();
			for (Map<String, AttributeValue> i : page.items()) {
				String tok = i.get("_key").s();
				// _ttl is stored in epoch seconds, and Date takes milliseconds, hence the factor
				// of 1000.
				Date ttl = new Date(Long.parseLong(i.get("_ttl").n()) * 1000);
				String secret = i.get("secret").s();
				String identity = null;
				// identity is optional. Tokens without it stay null and are dropped by the check
				// below, so they appear in neither count.
				if (i.containsKey("identity")) {
					Map<String, AttributeValue> id = i.get("identity").m();
					identity = id.get("uri").s();
				}
				Matcher m = matchToken.matcher(tok);
				// Tokens whose key does not fully match the token pattern are skipped as well.
				if (m.matches() && identity != null) {
					result.add(m.group(1), new ShowToken(m.group(2), identity, secret, ttl));
				}
			}
			lev = page.lastEvaluatedKey();
		} while (!lev.isEmpty());

		System.out.println("Found " + result.totalSize() + " validated tokens in " + result.keySet().size() + " domains");
		// Iterating the result yields its domain keys, and each key's tokens come from get.
		for (String d : result) {
			System.out.println("  domain " + d);
			for (ShowToken k : result.get(d)) {
				System.out.println("    token " + k);
			}
		}
		
	}


	// builds a paged scan of the table projecting only the key, resuming after lev
	private ScanRequest.Builder scanRequest(Map<String, AttributeValue> lev, boolean withValues) {
		// Every scan sends the whole ean map, so every placeholder ever registered goes with each
		// request.
		ScanRequest.Builder ret = ScanRequest.builder().tableName(table).expressionAttributeNames(ean);
		// Values are attached only when the caller has a filter to use them. allKeys passes false.
		if (withValues)
			ret = ret.expressionAttributeValues(eav);
		// A null lev means no start key, which is the first page.
		ret = ret.projectionExpression("#key").exclusiveStartKey(lev);
		return ret;
	}
}
