package org.rallavan.common;

import java.net.URI;
import java.net.URISyntaxException;

import org.rallavan.intf.ZiId;
import org.zinutils.exceptions.WrappedException;

/**
 * An id as a URI scheme://host/type/unique...; each edit gives a new id.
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
		return with(scheme, uri.getPath());
	}

	/** Replaces the first path segment, the type. */
	public ZiIdURI makeType(String type) {
		String p = uri.getPath();
		int slash = p.indexOf('/', 1);
		return with(uri.getScheme(), "/" + type + (slash == -1 ? "" : p.substring(slash)));
	}

	public ZiIdURI append(String segment) {
		return with(uri.getScheme(), uri.getPath() + "/" + segment);
	}

	public ZiIdURI removeLast() {
		String p = uri.getPath();
		return with(uri.getScheme(), p.substring(0, p.lastIndexOf('/')));
	}

	public String lastSegment() {
		String p = uri.getPath();
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** The path: the type and the unique segments, as "/type/unique...". */
	public String unique() {
		return uri.getPath();
	}

	public URI uri() {
		return uri;
	}

	private ZiIdURI with(String scheme, String path) {
		try {
			return new ZiIdURI(new URI(scheme, uri.getAuthority(), path, null, null));
		} catch (URISyntaxException ex) {
			throw WrappedException.wrap(ex);
		}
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
