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

/** The JSON name of a field, and its alternate names (Gson's SerializedName). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {
	String a();

	String[] b() default {};
}
