package org.rallavan.storage.memory;

import java.io.File;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.fl.EntityOnBench;
import org.rallavan.core.fl.IdentityOnBench;
import org.rallavan.core.fl.JVMArena;
import org.rallavan.coreimpl.RallavanClassLoader;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.NotifySubscriber;
import org.rallavan.tdastore.TDAStorage;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.lowlevel.TDACreateHandler;
import org.rallavan.tdastore.lowlevel.TDARetrieveHandler;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.utils.FileUtils;

/**
 * The in-memory store: entries by id (fields containers are copied in and out, so only a write
 * changes what is stored), links by table, hash and range, subscribers by id, and the test users'
 * identities by user name.
 *
 * A data directory holds .json files, each an array of entries: an entity is an object with its
 * "_id", its "_type" and the other fields, made as the class "_clz" names (a fields container
 * class taking an FLEvalContext) or else as a plain fields container; a link is an object whose
 * "_link" is "EntityOnBench" (with "bench", "entity" and "arena") or "IdentityOnBench" (with
 * "identity", "bench" and "persona"). Nested objects with a "_type" are entities, other objects
 * maps, and arrays lists.
 */
public class IMStorage implements TDAStorage {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final ServerEnvironment env;
	private final Map<String, Object> entries = new TreeMap<>();
	private final Map<String, Instant> expiries = new HashMap<>();
	private final Map<String, Map<String, Map<String, EntityLink>>> links = new TreeMap<>();
	private final Map<String, List<IdempotentHandler>> subscribers = new HashMap<>();
	private final Map<String, String> users = new TreeMap<>();
	private ClassLoader loader = getClass().getClassLoader();
	private WebSocketFinder wsf;

	public IMStorage(ServerEnvironment env) {
		this.env = env;
	}

	public void provideLoader(RallavanClassLoader loader) {
		this.loader = loader;
	}

	public void provideWebSocketFinder(WebSocketFinder wsf) {
		this.wsf = wsf;
	}

	@Override
	public synchronized Object read(String id) {
		Instant exp = expiries.get(id);
		if (exp != null && exp.isBefore(Instant.now())) {
			entries.remove(id);
			expiries.remove(id);
		}
		Object ret = entries.get(id);
		return ret instanceof JVMFieldsContainerWrapper ? ((JVMFieldsContainerWrapper) ret).clone() : ret;
	}

	/** Stores obj under id; a fields container is stored as a copy carrying its "_id". */
	@Override
	public synchronized void write(String id, Object obj) {
		if (obj instanceof JVMFieldsContainerWrapper) {
			obj = ((JVMFieldsContainerWrapper) obj).clone();
			((JVMFieldsContainerWrapper) obj).set("_id", id);
		}
		entries.put(id, obj);
	}

	@Override
	public synchronized List<EntityLink> links(String table, String hash) {
		return new ArrayList<>(links.getOrDefault(table, Map.of()).getOrDefault(hash, Map.of()).values());
	}

	@Override
	public synchronized void link(EntityLink link) {
		links.computeIfAbsent(link.table(), k -> new TreeMap<>()).computeIfAbsent(link.hash(), k -> new TreeMap<>()).put(link.range(), link);
	}

	@Override
	public synchronized void subscribe(UnitOfWork uow, String id, IdempotentHandler handler) {
		subscribers.computeIfAbsent(id, k -> new ArrayList<>()).add(handler);
	}

	/** Tells each subscriber of id in turn; one that fails does not stop the others. */
	@Override
	public void notifySubscribers(UnitOfWork uow, String id, NotifySubscriber ns) {
		List<IdempotentHandler> subs;
		synchronized (this) {
			subs = new ArrayList<>(subscribers.getOrDefault(id, List.of()));
		}
		for (IdempotentHandler h : subs) {
			try {
				ns.tellSubscriber(uow, id, h);
			} catch (Exception ex) {
				logger.error("could not tell " + h + " about " + id, ex);
			}
		}
	}

	@Override
	public void create(UnitOfWork uow, String id, Object obj, Object expiry, TDACreateHandler handler) {
		synchronized (this) {
			if (read(id) != null) {
				handler.alreadyExists();
				return;
			}
			write(id, obj);
			if (expiry != null)
				expiries.put(id, (Instant) expiry);
		}
		handler.success();
	}

	@Override
	public Object expireAfter(int n, ChronoUnit unit) {
		return Instant.now().plus(n, unit);
	}

	@Override
	public void retrieve(UnitOfWork uow, String id, TDARetrieveHandler handler) {
		Object obj = read(id);
		if (obj == null)
			handler.notfound();
		else
			handler.found(() -> obj);
	}

	/** Writes at once, outside the unit's commit. */
	public void shove(UnitOfWork uow, ZiId id, Object obj) {
		write(id.toString(), obj);
	}

	/** The entry under an id, or under the identity of a user name. */
	public Object probe(FLEvalContext cx, Object ziid) {
		return read(resolve(ziid.toString()));
	}

	public EntityLink obtainLinkMember(FLEvalContext cx, String table, String hash, String range) {
		synchronized (this) {
			return links.getOrDefault(table, Map.of()).getOrDefault(resolve(hash), Map.of()).get(range);
		}
	}

	/** Records that the user's identity has this unique id (its last segment). */
	public synchronized void bindUserID(String user, String id) {
		users.put(user, id);
	}

	private synchronized String resolve(String id) {
		String uid = users.get(id);
		if (uid == null)
			return id;
		for (String k : entries.keySet())
			if (k.endsWith("/identity/" + uid))
				return k;
		return id;
	}

	public void loadFrom(File dir) {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null)
			throw new InvalidUsageException("there is no data directory " + dir);
		Arrays.sort(files);
		FLEvalContext cx = env.newContext();
		for (File f : files) {
			try {
				JSONArray arr = new JSONArray(FileUtils.readFile(f));
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					if (o.has("_link"))
						link(makeLink(o));
					else
						write(o.getString("_id"), entity(cx, o));
				}
			} catch (Exception ex) {
				throw new InvalidUsageException("cannot load " + f + ": " + ex.getMessage());
			}
		}
	}

	private EntityLink makeLink(JSONObject o) throws JSONException {
		switch (o.getString("_link")) {
		case "EntityOnBench":
			return new EntityOnBench(id(o, "bench"), id(o, "entity"), id(o, "arena"));
		case "IdentityOnBench":
			return new IdentityOnBench(id(o, "identity"), id(o, "bench"), id(o, "persona"));
		default:
			throw new InvalidUsageException("there is no link type " + o.getString("_link"));
		}
	}

	private static ZiIdURI id(JSONObject o, String field) throws JSONException {
		return ZiIdURI.fromString(o.getString(field));
	}

	private JVMFieldsContainerWrapper entity(FLEvalContext cx, JSONObject o) throws Exception {
		JVMFieldsContainerWrapper ret;
		if (o.has("_clz"))
			ret = (JVMFieldsContainerWrapper) Class.forName(o.getString("_clz"), true, loader).getConstructor(FLEvalContext.class).newInstance(cx);
		else
			ret = new JVMFieldsContainerWrapper(cx, o.getString("_type"));
		for (Iterator<?> it = o.keys(); it.hasNext();) {
			String k = (String) it.next();
			ret.set(k, value(cx, o.get(k)));
		}
		return ret;
	}

	private Object value(FLEvalContext cx, Object v) throws Exception {
		if (v instanceof JSONArray) {
			JSONArray arr = (JSONArray) v;
			List<Object> ret = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++)
				ret.add(value(cx, arr.get(i)));
			return ret;
		} else if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			if (o.has("_type"))
				return entity(cx, o);
			Map<String, Object> ret = new TreeMap<>();
			for (Iterator<?> it = o.keys(); it.hasNext();) {
				String k = (String) it.next();
				ret.put(k, value(cx, o.get(k)));
			}
			return ret;
		} else if (v == JSONObject.NULL)
			return null;
		return v;
	}

	/**
	 * Configures the host's domain from a JSON object: "benches" lists benches to add to the app
	 * arena; every other member is set as a field of the domain.
	 */
	public void configureDomain(ZiIdFactory factory, UnitOfWork uow, String host, File domainFile) {
		try {
			JSONObject config = new JSONObject(FileUtils.readFile(domainFile));
			String did = factory.unique("rallavan", host, "domain").toString();
			JVMFieldsContainerWrapper domain = (JVMFieldsContainerWrapper) read(did);
			if (domain == null)
				throw new InvalidUsageException("there is no domain " + host);
			Relation r = uow.relation(null);
			for (Iterator<?> it = config.keys(); it.hasNext();) {
				String k = (String) it.next();
				if (k.equals("benches")) {
					String aid = (String) domain.get("appArena");
					JVMArena arena = (JVMArena) read(aid);
					JSONArray benches = config.getJSONArray(k);
					for (int i = 0; i < benches.length(); i++)
						arena.addBench(benches.getString(i));
					r.update(aid, arena);
				} else
					domain.set(k, value((FLEvalContext) uow, config.get(k)));
			}
			r.update(did, domain);
			uow.block();
			if (uow.hadError())
				throw new GLSException("could not configure " + host + ": " + uow.getError());
		} catch (Exception ex) {
			throw WrappedException.wrap(ex);
		}
	}

	public synchronized void dump() {
		System.out.println("entries:");
		entries.forEach((k, v) -> System.out.println("  " + k + " = " + v));
		System.out.println("links:");
		links.forEach((t, m) -> m.forEach((h, rs) -> rs.values().forEach(l -> System.out.println("  " + l))));
		System.out.println("users:");
		users.forEach((u, id) -> System.out.println("  " + u + " = " + id));
	}
}
