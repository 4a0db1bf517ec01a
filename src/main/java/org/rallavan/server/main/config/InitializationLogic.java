/*
 * Seeds in-memory content storage with code packages and their JavaScript during setup.
 * createPackageVersion stores a package and a deployed version through a Relation and indexes each
 * under a secondary key that seckey derives from aid. The attach methods then upload files from a
 * directory into storage and add the resulting content objects to one of the version's JavaScript
 * lists. cx is the evaluation context used for every object built or read here.
 */
package org.rallavan.server.main.config;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;
import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.CodePackage;
import org.rallavan.CodePackageVersion;
import org.rallavan.core.fl.JVMSecondaryKeyEntry;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.secondaries.PackageByName;
import org.rallavan.secondaries.PackageByNameVersion;
import org.rallavan.storage.memory.IMContentStorage;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;

public class InitializationLogic implements RelationHandler {
	private final ZiIdFactory factory;
	private final IMContentStorage cs;
	private final FLEvalContext cx;
	private final String domain;
	private final ZiId aid;

	public class CPP {
		public CodePackage cp;
		public CodePackageVersion cpv;

		public CPP(CodePackage cp, CodePackageVersion cpv) {
			this.cp = cp;
			this.cpv = cpv;
		}
	}

	public InitializationLogic(ZiIdFactory factory, IMContentStorage cs, FLEvalContext cx, String domain, ZiId aid) {
		this.factory = factory;
		this.cs = cs;
		this.cx = cx;
		this.domain = domain;
		this.aid = aid;
	}
	
	/**
	 * Takes two ids in turn from the same factory sequence, one for the package and one for the
	 * version. The package is indexed at the PackageByName key plus "/pkg", and the version at the
	 * PackageByNameVersion key plus "/pkg/version".
	 */
	public CPP createPackageVersion(Relation r, String pkg, String version, ArrayList<Object> deps) throws URISyntaxException {
		String cpid = factory.nextInSequence("data", domain, "entity").toString();
		CodePackage cp = (CodePackage) CodePackage.eval(cx, pkg, version);
		r.create(cpid, cp);
		r.upsert(seckey(aid.toString(), PackageByName.class.getName()) + "/" + pkg, new JVMSecondaryKeyEntry(cx, cpid));
		String cpvid = factory.nextInSequence("data", domain, "entity").toString();
		CodePackageVersion cpv = (CodePackageVersion) CodePackageVersion.eval(cx, pkg, version, deps);
		// Set before create, so the version is stored already marked as deployed.
		cpv.set("deployed", true);
		r.create(cpvid, cpv);
		r.upsert(seckey(aid.toString(), PackageByNameVersion.class.getName()) + "/" + pkg + "/" + version, new JVMSecondaryKeyEntry(cx, cpvid));
		return new CPP(cp, cpv);
	}

	public void attach(String name, CodePackageVersion cpv, File dir, String[] flascklive, String[] flascktest) {
		// flascklive files go to the version's livejs list and flascktest files go to its testjs
		// list.
		uploadMany(name, cpv, dir, flascklive, (List<Object>) cpv._field_livejs(cx));
		uploadMany(name, cpv, dir, flascktest, (List<Object>) cpv._field_testjs(cx));
	}

	/**
	 * Uploads the named files from dir as the version's main or test JavaScript.
	 */
	public void attachDirect(String pkg, CodePackageVersion cpv, File dir, String which, List<String> files) {
		// Only the exact value "main" picks the mainjs list, and any other value, including
		// "test", picks testjs.
		uploadMany(pkg, cpv, dir, files.toArray(new String[0]), (List<Object>) (which.equals("main") ? cpv._field_mainjs(cx) : cpv._field_testjs(cx)));
	}

	private void uploadMany(String pkg, CodePackageVersion cpv, File dir, String[] files, List<Object> cos) {
		for (String f : files) {
			// Names may omit the extension, so "main" becomes "main.js" for both the source file
			// and the storage path.
			if (!f.endsWith(".js"))
				f += ".js";
			upload("js", pkg, cpv, dir, f, cos, "text/javascript");
		}
	}

	public void upload(String type, String pkg, CodePackageVersion cpv, File dir, String file, List<Object> cos, String ct) {
		Object version = cpv._field_version(cx);
		ContentObject co = cs.upload("packages/" + type + "/" + pkg + "/" + version + "/" + file, new File(dir, file), ct);
		cos.add(co);
	}

	/**
	 * Keeps the rest of the aid URI, swaps its scheme for "seckey" and appends keyName as the last
	 * path segment.
	 */
	public String seckey(String aid, String keyName) throws URISyntaxException {
		URIBuilder skuri = new URIBuilder(aid);
		skuri.setScheme("seckey");
		List<String> ps = skuri.getPathSegments();
		ps.add(keyName);
		skuri.setPathSegments(ps);
		return skuri.build().toString();
	}

	
}
