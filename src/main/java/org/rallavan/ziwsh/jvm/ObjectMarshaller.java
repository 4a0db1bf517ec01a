/*
 * Chooses the encoding by runtime type in a fixed order. It recurses into collection elements and
 * map values, and hands data objects and handlers to the JsonFieldsMarshaller whose generator it
 * shares.
 */
package org.rallavan.ziwsh.jvm;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.IdempotentHandler;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * Writes one value as JSON: strings, numbers, booleans and null as themselves, lists as arrays,
 * maps as objects, data objects by their fields, handlers as references; anything else as its
 * string form.
 */
public class ObjectMarshaller {
	private final JsonFieldsMarshaller fm;
	/**
	 * Passed on to fields, so when it is true every data object, nested ones too, carries _cls.
	 */
	private final boolean withClass;

	public ObjectMarshaller(JsonFieldsMarshaller fm, boolean withClass) {
		this.fm = fm;
		this.withClass = withClass;
	}

	public void marshal(EvalContext cx, Object o) throws IOException {
		JsonGenerator gen = fm.gen;
		// The checks run in order, so a data object that is also a Collection is written as an
		// array. Integers and longs go out exactly, while every other Number, Short and BigDecimal
		// included, goes through doubleValue.
		if (o == null)
			gen.writeNull();
		else if (o instanceof String)
			gen.writeString((String) o);
		else if (o instanceof Boolean)
			gen.writeBoolean((Boolean) o);
		else if (o instanceof Integer || o instanceof Long)
			gen.writeNumber(((Number) o).longValue());
		else if (o instanceof Number)
			gen.writeNumber(((Number) o).doubleValue());
		else if (o instanceof Collection) {
			gen.writeStartArray();
			for (Object e : (Collection<?>) o)
				marshal(cx, e);
			gen.writeEndArray();
		} else if (o instanceof Map) {
			gen.writeStartObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				// Keys are written by toString, so an Integer key 3 becomes the field name "3" and
				// its type is lost.
				gen.writeFieldName(e.getKey().toString());
				marshal(cx, e.getValue());
			}
			gen.writeEndObject();
		} else if (o instanceof FieldsContainerWrapper)
			fm.fields(this, cx, (FieldsContainerWrapper) o, withClass);
		else if (o instanceof IdempotentHandler)
			fm.handler(o);
		else
			gen.writeString(o.toString());
	}
}
