package org.rallavan.services.upload;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;
import org.rallavan.CodePackageVersion;
import org.rallavan.FileProvider;
import org.rallavan.Uploader;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.common.UOWHost;
import org.rallavan.core.fl.JVMSecondaryKeyEntry;
import org.rallavan.coreimpl.RallavanServer;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.paas.interfaces.ContentStorage;
import org.rallavan.secondaries.PackageByNameVersion;
import org.rallavan.server.main.config.InitializationLogic;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.WrappedException;

/**
 * The Uploader service: records the FLAS runtime, modules and compiled packages of the caller's domain as code packages
 * (stored as InitializationLogic stores them, found by PackageByName and PackageByNameVersion in the domain's app arena) and
 * gives the content objects their files are written to. Each call answers its handler, the last of args, once committed.
 */
public class RallavanUploader implements Uploader {
	private final ContentStorage cs;
	private final ZiIdFactory factory;

	public RallavanUploader(@Param("broker") ZiwshBroker broker, @Param("contentStore") ContentStorage cs, @Param("factory") ZiIdFactory factory) {
		this.cs = cs;
		this.factory = factory;
		broker.register(Uploader.class, this);
	}

	@Override
	public Object name() {
		return null;
	}

	/** args: version, live files, test files, handler */
	@Override
	public Object provideFlasckLib(FLEvalContext cx, Object[] args) {
		return library(cx, "flascklib", args[0], args[1], args[2], args[3]);
	}

	/** args: name, version, live files, test files, handler */
	@Override
	public Object provideModuleLib(FLEvalContext cx, Object[] args) {
		return library(cx, args[0], args[1], args[2], args[3], args[4]);
	}

	private Object library(FLEvalContext cx, Object pkg, Object version, Object livejs, Object testjs, Object h) {
		return new Call(cx, pkg, version, h, cpv -> {
			add(cpv, "livejs", livejs);
			add(cpv, "testjs", testjs);
		}).plan("create");
	}

	/** args: package, version, module names, dependencies, handler; the version is not deployed until deploy */
	@Override
	public Object newPackage(FLEvalContext cx, Object[] args) {
		return new Call(cx, args[0], args[1], args[4], cpv -> {
			cpv.set("deployed", false);
			add(cpv, "modules", args[2]);
			add(cpv, "dependencies", args[3]);
		}).plan("create");
	}

	/** args: package, version, the web zips' content objects, handler */
	@Override
	public Object webzips(FLEvalContext cx, Object[] args) {
		return new Call(cx, args[0], args[1], args[3], cpv -> add(cpv, "webzips", args[2])).find();
	}

	/** args: package, version, kind (the version's list: sources, unitTests, assemblies or systemTests), file key, FileProvider */
	@Override
	public Object provideFile(FLEvalContext cx, Object[] args) {
		ContentObject co = cs.objectPath(cx, "packages/" + args[2] + "/" + args[0] + "/" + args[1] + "/" + args[3], "text/plain");
		Call c = new Call(cx, args[0], args[1], args[4], cpv -> add(cpv, (String) args[2], List.of(co)));
		c.uploadTo = co;
		return c.find();
	}

	/** args: package, version, handler */
	@Override
	public Object deploy(FLEvalContext cx, Object[] args) {
		return new Call(cx, args[0], args[1], args[2], cpv -> cpv.set("deployed", true)).find();
	}

	@SuppressWarnings("unchecked")
	private static void add(CodePackageVersion cpv, String field, Object values) {
		((List<Object>) cpv.get(field)).addAll((List<Object>) values);
	}

	/** One call: creates the package version, or finds it by its PackageByNameVersion key; changes it; answers. */
	public class Call implements RelationHandler {
		private final FLEvalContext cx;
		private final UnitOfWork uow;
		private final InitializationLogic il;
		private final String aid, pkg, version;
		private final IdempotentHandler handler;
		private final Consumer<CodePackageVersion> change;
		private ContentObject uploadTo;
		private String cpvid;

		Call(FLEvalContext cx, Object pkg, Object version, Object handler, Consumer<CodePackageVersion> change) {
			this.cx = cx;
			this.uow = (UnitOfWork) cx;
			String host = uow.trait(UOWHost.class).host;
			ZiId arena = factory.simple("data", host, "arena", RallavanServer.APP_ARENA);
			this.aid = arena.toString();
			this.il = new InitializationLogic(factory, null, cx, host, arena);
			this.pkg = (String) pkg;
			this.version = (String) version;
			this.handler = (IdempotentHandler) handler;
			this.change = change;
		}

		Object find() {
			try {
				Relation r = uow.relation(this);
				r.get("key", il.seckey(aid, PackageByNameVersion.class.getName()) + "/" + pkg + "/" + version);
				return plan(r, "found");
			} catch (URISyntaxException ex) {
				throw WrappedException.wrap(ex);
			}
		}

		Object plan(String step) {
			return plan(uow.relation(this), step);
		}

		private Object plan(Relation r, String step) {
			try {
				r.logic(step);
			} catch (GLSException ex) {
				throw WrappedException.wrap(ex);
			}
			r.whenCommitted("answer");
			r.whenRolledBack("failed");
			((GLUnitOfWork) uow).makeReady(r);
			return null;
		}

		public void create(Relation r) throws URISyntaxException {
			change.accept(il.createPackageVersion(r, pkg, version, new ArrayList<>()).cpv);
		}

		public void found(Relation r, @Slot("key") JVMSecondaryKeyEntry key) throws GLSException {
			if (key == null) {
				uow.fatalError(new InvalidUsageException("there is no package " + pkg + " version " + version));
				return;
			}
			cpvid = (String) key.pointsTo();
			r.get("cpv", cpvid);
			r.logic("update");
		}

		public void update(Relation r, @Slot("cpv") CodePackageVersion cpv) {
			change.accept(cpv);
			r.update(cpvid, cpv);
		}

		public void answer() {
			if (uploadTo != null)
				((FileProvider) handler).uploadTo(cx, new Object[] { uploadTo });
			else
				handler.success(cx);
		}

		public void failed(TxError err) {
			handler.failure(cx, err.toString());
		}
	}
}
