/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.annotations.b;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.k;

/** The adapter that a field's annotation b names (Gson's JsonAdapterAnnotationTypeAdapterFactory). */
final class g {
	private g() {
	}

	static al<?> a(f constructorConstructor, k context, com.google.gson.jpush.a.a<?> token, b annotation) {
		Object instance = constructorConstructor.a(com.google.gson.jpush.a.a.a(annotation.a())).a();
		if (instance instanceof al) {
			return (al<?>) instance;
		}
		if (instance instanceof am) {
			return ((am) instance).a(context, token);
		}
		throw new IllegalArgumentException(instance.getClass().getName() + " is neither an adapter nor an adapter factory");
	}
}
