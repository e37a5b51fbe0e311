/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** A field bound to its JSON name (Gson's BoundField). */
abstract class t {
	/** The JSON name. */
	final String g;
	final boolean h;
	final boolean i;

	t(String name, boolean serialized, boolean deserialized) {
		g = name;
		h = serialized;
		i = deserialized;
	}

	abstract void a(JsonWriter writer, Object owner) throws IOException, IllegalAccessException;

	abstract void a(JsonReader reader, Object owner) throws IOException, IllegalAccessException;
}
