/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush;

import java.lang.reflect.Field;

/** A field naming policy (Gson's FieldNamingStrategy). */
public interface j {
	String a(Field field);
}
