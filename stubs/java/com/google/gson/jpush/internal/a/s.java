/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.internal.ae;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/** The adapter of an object through its bound fields. */
public final class s<T> extends al<T> {
	private final ae<T> constructor;
	private final Map<String, t> fields;

	s(ae<T> constructor, Map<String, t> fields, byte unused) {
		this.constructor = constructor;
		this.fields = fields;
	}

	@Override
	public T read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		T instance = constructor.a();
		in.beginObject();
		// Gson's reflective adapter turns an IllegalStateException from the reader into a
		// JsonSyntaxException, but this read lets it through unchanged.
		try {
			while (in.hasNext()) {
				t field = fields.get(in.nextName());
				if (field == null || !field.i) {
					in.skipValue();
				} else {
					field.a(in, instance);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		in.endObject();
		return instance;
	}

	@Override
	public void write(JsonWriter out, T value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		out.beginObject();
		try {
			for (t field : fields.values()) {
				if (field.h) {
					out.name(field.g);
					field.a(out, value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		out.endObject();
	}
}
