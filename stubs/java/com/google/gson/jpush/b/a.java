/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.b;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The stream reader: hands on to Gson's JsonReader, and keeps the peeked state that b switches. */
public class a {
	static {
		com.google.gson.jpush.internal.u.b = new b();
	}

	/** The peeked state of each JsonToken, in the numbering that b uses; a name is 13. */
	private static final int[] PEEKED = { 3, 4, 1, 2, 13, 9, 16, 5, 7, 17 };

	protected final JsonReader c;
	/** The peeked state: 0 while nothing is peeked, 8 to 10 a string, 12 to 14 a name. */
	int i;

	public a(JsonReader reader) {
		c = reader;
	}

	static int access$1100(a reader) {
		return reader.i = PEEKED[reader.token().ordinal()];
	}

	static int access$1200(a reader) {
		return reader.location(" line ");
	}

	/** The next token; a name that b turned into a value is a string. */
	public JsonToken f() {
		return i >= 8 && i <= 10 ? JsonToken.STRING : token();
	}

	/** The column. */
	public int u() {
		return location(" column ");
	}

	/** The path. */
	public String q() {
		return c.getPath();
	}

	private JsonToken token() {
		try {
			return c.peek();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Line and column are parsed back out of JsonReader.toString(), where Gson's own reader reads
	 * its internal counters.
	 */
	private int location(String word) {
		String text = c.toString();
		int start = text.indexOf(word) + word.length();
		return Integer.parseInt(text.substring(start, text.indexOf(' ', start)));
	}
}
