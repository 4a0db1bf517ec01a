// Stands in for the FLAS runtime's content object: a stored file's key and type, the URL to write it at, or its text.
package org.flasck.jvm.rallavan;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;

public class ContentObject extends JVMFieldsContainerWrapper {
	public ContentObject(FLEvalContext cx) {
		super(cx, ContentObject.class.getName());
	}

	public ContentObject(FLEvalContext cx, String key, String contentType, String writeUrl) {
		this(cx);
		set("key", key);
		set("contentType", contentType);
		set("writeUrl", writeUrl);
	}

	public String writeUrl() {
		return (String) get("writeUrl");
	}

	public Object key() {
		return get("key");
	}

	public String asString() {
		return (String) get("text");
	}
}
