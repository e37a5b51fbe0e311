/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.Type;

/** Type resolution: Gson's GsonTypes. */
public final class b {
	private b() {
	}

	public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
		return GsonTypes.resolve(context, contextRawType, toResolve);
	}
}
