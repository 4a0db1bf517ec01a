package org.rallavan.server.grizzly;

import org.glassfish.grizzly.http.Cookie;
import org.rallavan.servlet.tda.CookieSetter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class GrizzlyCookieSetter implements CookieSetter {
	public GrizzlyCookieSetter(Cookie c) { throw new UnsupportedOperationException("scaffold"); }
}
