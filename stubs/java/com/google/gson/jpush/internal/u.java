/*
 * Stand-in for a piece of the Gson copy inside the JPush SDK (com.google.gson.jpush), which no
 * registry serves: only the members that internal/a/q.java and b/b.java use. It hands on to
 * com.google.code.gson:gson, which does the work.
 */
package com.google.gson.jpush.internal;

/**
 * Internal access to the stream reader (Gson's JsonReaderInternalAccess): the reader class sets
 * the instance when it loads.
 */
public abstract class u {
	public static u b;

	/** Turns the name that the reader is at into a value. */
	public abstract void a(com.google.gson.jpush.b.a reader);
}
