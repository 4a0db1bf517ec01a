package org.rallavan.ziwsh.intf;

import java.util.function.BiConsumer;

/**
 * A stored entity seen as its named fields; "_id" and "_type" are fields too.
 */
public interface FieldsContainerWrapper {
	Object get(String key);
	void set(String key, Object value);
	void clear(String key);
	String id();
	/** Every field, the underscore ones included. */
	void allPlus(BiConsumer<String, Object> each);
}
