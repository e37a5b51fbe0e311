/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;

/** Finds how to construct a type: hands on to Gson's ConstructorConstructor. */
public final class f {
	private final ConstructorConstructor constructors =
			new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());

	@SuppressWarnings("unchecked")
	public <T> ae<T> a(com.google.gson.jpush.a.a<T> token) {
		final ObjectConstructor<T> constructor = constructors.get((TypeToken<T>) TypeToken.get(token.b()));
		return constructor::construct;
	}
}
