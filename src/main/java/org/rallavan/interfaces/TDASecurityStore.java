/*
 * Makes a session token from 24 random bytes, base64url-encoded without padding into 32
 * characters, and creates an empty SessionToken entry under a security id built from the unit's
 * host.
 */
package org.rallavan.interfaces;

import java.security.SecureRandom;
import java.util.Base64;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.common.UOWHost;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.Param;

/**
 * Keeps session tokens in the store under security://DOMAIN/token/TOKEN, written when the unit commits.
 */
public class TDASecurityStore implements SecurityStore {
	private final SecureRandom random = new SecureRandom();
	private final ZiIdFactory factory;

	public TDASecurityStore(@Param("idfactory") ZiIdFactory factory) {
		this.factory = factory;
	}

	@Override
	public void newSessionToken(UnitOfWork uow, Relation r) {
		byte[] bs = new byte[24];
		random.nextBytes(bs);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bs);
		// The host comes from the unit's UOWHost trait, which must already be set, so each domain
		// keeps its own tokens.
		String id = factory.simple("security", uow.trait(UOWHost.class).host, "token", token).toString();
		r.create(id, new JVMFieldsContainerWrapper((FLEvalContext) uow, "_rallavan.SessionToken"));
		// Only the token itself, not its full security id, goes into the slot.
		r.load("new_userid", token);
	}
}
