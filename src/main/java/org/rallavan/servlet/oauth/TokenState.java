package org.rallavan.servlet.oauth;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;

/**
 * These are typed accessors over the "_rallavan.TokenState" fields container; values must be strings
 * or the casts fail.
 */
public class TokenState extends JVMFieldsContainerWrapper {
	public TokenState(FLEvalContext cx) {
		super(cx, "_rallavan.TokenState");
	}
	public String getProvider() {
		return (String) get("provider");
	}
	public void setProvider(String provider) {
		set("provider", provider);
	}
	public String getSerstate() {
		return (String) get("serstate");
	}
	public void setSerstate(String serstate) {
		set("serstate", serstate);
	}
	
}
