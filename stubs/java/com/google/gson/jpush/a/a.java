/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.a;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/** A type token (Gson's TypeToken). */
public class a<T> {
	private final TypeToken<T> token;

	private a(TypeToken<T> token) {
		this.token = token;
	}

	@SuppressWarnings("unchecked")
	public static a<?> a(Type type) {
		return new a<Object>((TypeToken<Object>) TypeToken.get(type));
	}

	/** The raw class. */
	public final Class<? super T> a() {
		return token.getRawType();
	}

	/** The full type. */
	public final Type b() {
		return token.getType();
	}
}
