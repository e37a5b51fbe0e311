/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

/** Primitive types: Gson's Primitives. */
public final class af {
	private af() {
	}

	public static boolean a(Type type) {
		return Primitives.isPrimitive(type);
	}
}
