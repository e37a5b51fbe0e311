/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush;

/** A type adapter: Gson's TypeAdapter. */
public abstract class al<T> extends com.google.gson.TypeAdapter<T> {
}
