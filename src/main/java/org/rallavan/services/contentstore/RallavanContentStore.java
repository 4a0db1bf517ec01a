/*
 * Bridges the ContentStore contract onto a ContentStorage backend. Construction registers the
 * instance with the broker under ContentStore. Each call unpacks a positional argument array and
 * asks the storage for a ContentObject. It then hands that object to the caller's ContentProvider
 * rather than returning it. The two lookups differ in whether storage resolves by name or by path,
 * and objectPath turns any throwable into a fatal error on the unit of work.
 */
package org.rallavan.services.contentstore;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ContentProvider;
import org.rallavan.ContentStore;
import org.rallavan.paas.interfaces.ContentStorage;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.jvm.LoggingIdempotentHandler;

public class RallavanContentStore implements ContentStore {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private ContentStorage cs;

	public RallavanContentStore(@Param("broker") ZiwshBroker broker, @Param("contentStore") ContentStorage cs) {
		this.cs = cs;
		// Because registration happens in the constructor, the broker can reach this instance as
		// soon as it is built.
		broker.register(ContentStore.class, this);
	}
	
	@Override
	public Object name() {
		return null;
	}

	@Override
	public Object newObject(FLEvalContext cx, Object[] args) {
		String name = (String) args[0];
		String contentType = (String) args[1];
		
		logger.info("creating new content object " + name + "/" + contentType);
		ContentProvider cp = (ContentProvider) args[2];
		ContentObject co = cs.newObject(cx, name, contentType);
		// The result travels through provide, paired with a logging idempotent handler, not
		// through the return value.
		cp.provide(cx, new Object[] { co, new LoggingIdempotentHandler() });
		return null;
	}

	@Override
	public Object objectPath(FLEvalContext cx, Object[] args) {
		try {
			String path = (String) args[0];
			String contentType = (String) args[1];
			
			logger.info("creating new content object " + path + "/" + contentType);
			ContentProvider cp = (ContentProvider) args[2];
			ContentObject co = cs.objectPath(cx, path, contentType);
			cp.provide(cx, new Object[] { co, new LoggingIdempotentHandler() });
		} catch (Throwable t) {
			((UnitOfWork)cx).fatalError(t);
		}
		return null;
	}
}
