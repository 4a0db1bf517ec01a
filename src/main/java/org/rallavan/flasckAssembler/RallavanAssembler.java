/*
 * Serves an app's page by chaining logic steps in one unit of work: process asks for the secondary
 * keys of the app and the runtime by name, findPackages follows them to CodePackage entries,
 * findVersions builds keys for each package's latest version, findVersionEntries follows those to
 * CodePackageVersion entries, and writePage fills the template. Each step asks for slots with
 * rel.get and names the next method with rel.logic, which receives them through its @Slot
 * parameters. The values map is shared state: the constructor and stringValue fill it, and
 * writePage adds "scripts" just before rendering.
 */
package org.rallavan.flasckAssembler;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.CodePackage;
import org.rallavan.CodePackageVersion;
import org.rallavan.common.UOWHost;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.fl.JVMSecondaryKeyEntry;
import org.rallavan.coreimpl.RallavanServer;
import org.rallavan.flasckAssembler.sources.AssemblerSourceProvider;
import org.rallavan.secondaries.PackageByName;
import org.rallavan.secondaries.PackageByNameVersion;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * Assembles the page of an app of the domain that rallavanUri (https://rallavan.DOMAIN) names: the latest versions of the
 * FLAS runtime (the package "flascklib") and of the app's package, their JavaScript files loaded from the content store, in the source's template
 * with {{app}}, {{scripts}}, {{rallavanUri}} and {{ziwshUri}}. An app with no package is a 404.
 */
public class RallavanAssembler implements RelationHandler {
	private final TxManager txmanager;
	private final AssemblerSourceProvider source;
	private final String domain;
	private final Map<String, String> values = new TreeMap<>();

	public RallavanAssembler(TxManager txmanager, AssemblerSourceProvider source, String rallavanUri, String ziwshUri) {
		this.txmanager = txmanager;
		this.source = source;
		this.domain = URI.create(rallavanUri).getHost().replaceFirst("^rallavan\\.", "");
		values.put("rallavanUri", rallavanUri);
		values.put("ziwshUri", ziwshUri);
	}

	/** Sets a value of the page; a PATH value that names a path parameter already given takes that parameter's value. */
	public void stringValue(String name, String value, ParameterSource source) {
		// Values from other sources, and PATH values naming no key, are stored as given; a later
		// call with the same name overwrites the earlier value.
		values.put(name, source == ParameterSource.PATH && values.containsKey(value) ? values.get(value) : value);
	}

	public void process(Responder r) throws Exception {
		UnitOfWork uow = txmanager.newUnit();
		uow.trait(UOWHost.class, new UOWHost(domain));
		Relation rel = uow.relation(this);
		// Loads the responder into the relation so that later steps such as findPackages and
		// writePage receive it.
		rel.load(r);
		rel.get("app", key(PackageByName.class, values.get("app")));
		rel.get("lib", key(PackageByName.class, "flascklib"));
		rel.logic("findPackages");
		uow.enact();
		// Blocks until the chain of steps has run, so an error from any step is handed to the
		// responder here.
		uow.waitForResult();
		if (uow.hadError())
			r.handleError(uow.getError());
	}

	private String key(Class<?> secondary, String name) {
		return ZiIdURI.fromString("data://" + domain + "/arena/" + RallavanServer.APP_ARENA).makeScheme("seckey").append(secondary.getName()).append(name).toString();
	}

	public void findPackages(Responder r, Relation rel, @Slot("app") JVMSecondaryKeyEntry app, @Slot("lib") JVMSecondaryKeyEntry lib) throws GLSException {
		// A missing key for either the app or the runtime ends the request with 404, and the chain
		// stops because no next logic step is named.
		if (app == null || lib == null) {
			r.setStatus(404);
			r.done();
			return;
		}
		rel.get("appPackage", (String) app.pointsTo());
		rel.get("libPackage", (String) lib.pointsTo());
		rel.logic("findVersions");
	}

	public void findVersions(Relation rel, @Slot("appPackage") CodePackage app, @Slot("libPackage") CodePackage lib) throws GLSException {
		rel.get("appKey", versionKey(app));
		rel.get("libKey", versionKey(lib));
		rel.logic("findVersionEntries");
	}

	/**
	 * Appends "/" and the package's latestVersion to its PackageByNameVersion key, so a package
	 * whose latest version is 3 gives a key ending in its name and "/3".
	 */
	private String versionKey(CodePackage cp) {
		return key(PackageByNameVersion.class, (String) cp.get("packageName")) + "/" + cp.get("latestVersion");
	}

	public void findVersionEntries(Relation rel, @Slot("appKey") JVMSecondaryKeyEntry app, @Slot("libKey") JVMSecondaryKeyEntry lib) throws GLSException {
		rel.get("appVersion", (String) app.pointsTo());
		rel.get("libVersion", (String) lib.pointsTo());
		rel.logic("writePage");
	}

	public void writePage(UnitOfWork uow, Responder r, @Slot("appVersion") CodePackageVersion app, @Slot("libVersion") CodePackageVersion lib) throws Exception {
		FLEvalContext cx = (FLEvalContext) uow;
		StringBuilder scripts = new StringBuilder();
		// The runtime's livejs files come before the app's mainjs files, so the page loads the
		// runtime first; each list element must be a ContentObject whose writeUrl gives the
		// script's src.
		for (Object js : List.of(lib._field_livejs(cx), app._field_mainjs(cx)))
			for (Object co : (List<?>) js)
				scripts.append("<script src=\"").append(((ContentObject) co).writeUrl()).append("\"></script>\n");
		// Putting "scripts" in the shared map lets it reach the template together with the URIs
		// and the values from stringValue.
		values.put("scripts", scripts.toString());
		r.setContentType("text/html");
		// The template file is read again for every page.
		r.write(source.page(values), null);
		r.done();
	}
}
