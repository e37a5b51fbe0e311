/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Field;

/** Decides which classes and fields are left out: hands on to Gson's default Excluder. */
public final class s {
	private final Excluder excluder = Excluder.DEFAULT;

	public boolean a(Class<?> clazz, boolean serialize) {
		return excluder.excludeClass(clazz, serialize);
	}

	public boolean a(Field field, boolean serialize) {
		return excluder.excludeField(field, serialize);
	}
}
