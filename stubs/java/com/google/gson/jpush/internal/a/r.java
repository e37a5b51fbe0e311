/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

/** The bound field that q makes: reads and writes the field through the adapter of its type. */
final class r extends t {
	private final Field field;
	private final boolean primitive;
	@SuppressWarnings("rawtypes")
	private final al adapter;

	@SuppressWarnings("rawtypes")
	r(q factory, String name, boolean serialize, boolean deserialize, k context, Field field,
			com.google.gson.jpush.a.a token, boolean primitive) {
		super(name, serialize, deserialize);
		this.field = field;
		this.primitive = primitive;
		adapter = q.access$900(factory, context, field, token);
	}

	@SuppressWarnings("unchecked")
	@Override
	void a(JsonWriter writer, Object owner) throws IOException, IllegalAccessException {
		adapter.write(writer, field.get(owner));
	}

	@Override
	void a(JsonReader reader, Object owner) throws IOException, IllegalAccessException {
		Object value = adapter.read(reader);
		if (value != null || !primitive) {
			field.set(owner, value);
		}
	}
}
