package org.rallavan.common;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.rallavan.intf.ZiId;

/**
 * An id as a URI scheme://host/type/unique...; each edit gives a new id. An appended segment is
 * URL-encoded, as the services encode the fields of a secondary key, so both build the same id.
 */
public class ZiIdURI implements ZiId {
	private final URI uri;

	public ZiIdURI(URI uri) {
		this.uri = uri;
	}

	public static ZiIdURI fromString(String s) {
		return new ZiIdURI(URI.create(s));
	}

	public ZiIdURI makeScheme(String scheme) {
		return with(scheme, uri.getRawPath());
	}

	/** Replaces the first path segment, the type. */
	public ZiIdURI makeType(String type) {
		String p = uri.getRawPath();
		int slash = p.indexOf('/', 1);
		return with(uri.getScheme(), "/" + type + (slash == -1 ? "" : p.substring(slash)));
	}

	public ZiIdURI append(String segment) {
		return with(uri.getScheme(), uri.getRawPath() + "/" + URLEncoder.encode(segment, StandardCharsets.UTF_8));
	}

	public ZiIdURI removeLast() {
		String p = uri.getRawPath();
		return with(uri.getScheme(), p.substring(0, p.lastIndexOf('/')));
	}

	public String lastSegment() {
		String p = uri.getRawPath();
		return URLDecoder.decode(p.substring(p.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
	}

	/** The path: the type and the unique segments, as "/type/unique...". */
	public String unique() {
		return uri.getPath();
	}

	public URI uri() {
		return uri;
	}

	private ZiIdURI with(String scheme, String rawPath) {
		return new ZiIdURI(URI.create(scheme + "://" + uri.getRawAuthority() + rawPath));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ZiIdURI && uri.equals(((ZiIdURI) obj).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
