package org.rallavan.openid;

import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.ZiIdURI;
import org.rallavan.ziwsh.intf.EntryId;

/**
 * A security token as stored: its "token" and "secret", the "identity" it signs in as, and the
 * "connectionId" of the websocket using it.
 */
public class JVMSecurityToken extends JVMFieldsContainerWrapper implements EntryId {
	public JVMSecurityToken(GLUnitOfWork cx, String token, String secret) {
		super(cx, "_rallavan.SecurityToken");
		set("token", token);
		set("secret", secret);
	}

	public void setIdentity(ZiIdURI identity) {
		set("identity", identity.toString());
	}
}
