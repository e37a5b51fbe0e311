/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal.reflect;

import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The reader of a JSON tree: hands on to Gson's JsonTreeReader. */
public final class h extends com.google.gson.jpush.b.a {
	public h(JsonTreeReader reader) {
		super(reader);
	}

	/** Turns the name that the reader is at into a value. */
	public void o() {
		try {
			((JsonTreeReader) c).promoteNameToValue();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
