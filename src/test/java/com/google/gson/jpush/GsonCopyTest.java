/*
 * Checks classes in the com.google.gson.jpush package against expected JSON results. It covers how
 * the adapters from one factory map Java fields to JSON names in both directions, and how a call
 * on two kinds of JsonReader turns a pending object name into a readable value.
 */
package com.google.gson.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.internal.a.q;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.internal.reflect.h;
import com.google.gson.jpush.internal.s;
import com.google.gson.jpush.internal.u;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;

import org.junit.Test;

public class GsonCopyTest {
	static class Base {
		String base;
	}

	static class Item extends Base {
		@c(a = "n", b = { "alt" })
		String name;
		int count;
		transient int skipped = 7;
	}

	static class Twice {
		@c(a = "same")
		String one;
		@c(a = "same")
		String two;
	}

	/**
	 * Unannotated fields are named by this lambda, which upper-cases the Java field name. So count
	 * is expected under COUNT and the inherited field base under BASE.
	 */
	private final q factory = new q(new f(), field -> field.getName().toUpperCase(), new s());

	@SuppressWarnings("unchecked")
	private <T> al<T> adapter(Class<T> type) {
		// The cast only satisfies the generic signature and does no check at runtime.
		return factory.a(new k(), (com.google.gson.jpush.a.a<T>) com.google.gson.jpush.a.a.a(type));
	}

	@Test
	public void qBindsFieldsByPolicyOrAnnotationWithAlternatesAndSuperclassFields() throws Exception {
		al<Item> adapter = adapter(Item.class);
		// SKIPPED appears in the input, but the transient field keeps its initial 7. The annotated
		// field answers to n, not NAME.
		Item item = adapter.fromJson("{\"n\":\"x\",\"COUNT\":3,\"SKIPPED\":9,\"BASE\":\"b\"}");
		assertEquals("x", item.name);
		assertEquals(3, item.count);
		assertEquals(7, item.skipped);
		assertEquals("b", item.base);
		// The second name given in the annotation also fills name when reading.
		assertEquals("y", adapter.fromJson("{\"alt\":\"y\"}").name);
		// Writing uses only n. The transient field is left out, and the expected order puts the
		// subclass fields first and the inherited base last.
		assertEquals("{\"n\":\"x\",\"COUNT\":3,\"BASE\":\"b\"}", adapter.toJson(item));
	}

	@Test
	public void qRejectsANameDeclaredTwiceAndDeclinesPrimitives() {
		// Two fields mapped to the same JSON name make building the adapter throw.
		assertThrows(IllegalArgumentException.class, () -> adapter(Twice.class));
		// For a primitive type the factory is expected to give null instead of an adapter.
		assertNull(adapter(int.class));
	}

	@Test
	public void bPromotesANameToAValueOnStreamAndTreeReaders() throws Exception {
		JsonReader stream = new JsonReader(new StringReader("{\"k\":1}"));
		stream.beginObject();
		com.google.gson.jpush.b.a reader = new com.google.gson.jpush.b.a(stream);
		// Before the call the pending token is the name k. After it, the same position is expected
		// to read as a string.
		assertEquals(JsonToken.NAME, reader.f());
		u.b.a(reader);
		assertEquals(JsonToken.STRING, reader.f());

		// On the tree-based reader, the same call is expected to leave the name readable by
		// nextString, followed by the value 1.
		JsonTreeReader tree = new JsonTreeReader(JsonParser.parseString("{\"k\":1}"));
		tree.beginObject();
		h treeReader = new h(tree);
		u.b.a(treeReader);
		assertEquals("k", tree.nextString());
		assertEquals(1, tree.nextInt());
	}

	@Test
	public void bRejectsATokenThatIsNoName() throws Exception {
		// An array start is not a name, so the call is expected to throw.
		com.google.gson.jpush.b.a reader = new com.google.gson.jpush.b.a(new JsonReader(new StringReader("[1]")));
		assertThrows(IllegalStateException.class, () -> u.b.a(reader));
	}
}
