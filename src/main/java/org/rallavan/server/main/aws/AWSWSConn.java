package org.rallavan.server.main.aws;

import java.net.URI;

import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;

/**
 * The stored record of an API Gateway websocket connection, keyed by its connection name: the
 * token and secret it opened with.
 */
public class AWSWSConn extends JVMFieldsContainerWrapper {
	public AWSWSConn(GLUnitOfWork uow, URI connectionName) {
		super(uow, "_rallavan.AWSWSConn");
		set("_id", connectionName.toString());
	}

	public boolean isInitialized() {
		return getToken() != null;
	}

	public String getToken() {
		return (String) get("token");
	}
}
