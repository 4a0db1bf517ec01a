package org.rallavan.openid;

import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.common.ZiIdURI;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JVMSecurityToken {
	public JVMSecurityToken(GLUnitOfWork cx, String token, String secret) { throw new UnsupportedOperationException("scaffold"); }
	public void set(String key, Object value) { throw new UnsupportedOperationException("scaffold"); }
	public Object get(String key) { throw new UnsupportedOperationException("scaffold"); }
	public String id() { throw new UnsupportedOperationException("scaffold"); }
	public void setIdentity(ZiIdURI identity) { throw new UnsupportedOperationException("scaffold"); }
}
