/*
 * Serves ObjectMarshaller for the two shapes that are more than a scalar. fields walks a data
 * object and sends each value back through the marshaller, so nested values recurse. handler names
 * the handler, records it in the shared CollectingState under that name, and writes a reference to
 * it. The generator is package-visible because ObjectMarshaller writes scalars straight to it, so
 * both classes write to one stream in order.
 */
package org.rallavan.ziwsh.jvm;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.zinutils.exceptions.InvalidUsageException;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * Writes data objects as JSON objects of their fields, and handlers as references
 * {"_handler": name, "_ifc": [interfaces]}, collecting each handler under its name.
 */
public class JsonFieldsMarshaller {
	final JsonGenerator gen;
	private final HandlerNameProvider names;
	private final CollectingState state;

	public JsonFieldsMarshaller(JsonGenerator gen, HandlerNameProvider names, CollectingState state) {
		this.gen = gen;
		this.names = names;
		this.state = state;
	}

	/** Writes every field, the hidden ones too; with withClass, "_cls" names the object's class. */
	void fields(ObjectMarshaller om, EvalContext cx, FieldsContainerWrapper fcw, boolean withClass) throws IOException {
		// The insertion-ordered map keeps allPlus's order. A key reported twice keeps its first
		// position but takes its last value.
		Map<String, Object> all = new LinkedHashMap<>();
		fcw.allPlus(all::put);
		gen.writeStartObject();
		// _cls is written ahead of every field. The receiving side removes it before it sets the
		// rest.
		if (withClass)
			gen.writeStringField("_cls", fcw.getClass().getName());
		for (Map.Entry<String, Object> e : all.entrySet()) {
			gen.writeFieldName(e.getKey());
			om.marshal(cx, e.getValue());
		}
		gen.writeEndObject();
	}

	void handler(Object h) throws IOException {
		if (names == null)
			throw new InvalidUsageException("cannot send handler " + h + " without a name provider");
		String name = names.handlerName(h);
		// The handler is collected before it is written, so a call coming back under this name
		// finds it. With UUID names, each send adds a new entry.
		state.collect(name, h);
		Set<String> ifcs = new LinkedHashSet<>();
		// Walks the class and each superclass, keeping only directly declared interfaces that
		// extend IdempotentHandler. For example, a subclass declaring a sub-interface, over a
		// class declaring IdempotentHandler, lists the sub-interface first. The set drops repeats.
		for (Class<?> c = h.getClass(); c != null; c = c.getSuperclass())
			for (Class<?> i : c.getInterfaces())
				if (IdempotentHandler.class.isAssignableFrom(i))
					ifcs.add(i.getName());
		gen.writeStartObject();
		gen.writeStringField("_handler", name);
		gen.writeArrayFieldStart("_ifc");
		for (String i : ifcs)
			gen.writeString(i);
		gen.writeEndArray();
		gen.writeEndObject();
	}
}
