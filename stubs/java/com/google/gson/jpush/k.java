/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** The Gson context: hands each adapter request on to a Gson instance. */
public final class k {
	/**
	 * This is a default Gson, so the copy's own annotations b and c are not seen by it, unlike in
	 * the real JPush copy.
	 */
	private final Gson gson = new Gson();

	@SuppressWarnings("unchecked")
	public <T> al<T> a(com.google.gson.jpush.a.a<T> token) {
		final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(token.b()));
		return new al<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				adapter.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				return adapter.read(in);
			}
		};
	}
}
