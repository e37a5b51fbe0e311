/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the adapter, or the adapter factory, of a field (Gson's JsonAdapter). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface b {
	Class<?> a();
}
