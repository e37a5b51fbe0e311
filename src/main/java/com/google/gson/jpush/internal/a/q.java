/*
 * Builds reflection-based adapters. For a type token, a gets a constructor from
 * constructorConstructor, collects the fields to bind, and wraps both in an s. getBoundFields
 * starts at the token's class and climbs through tokens built from each generic superclass. It
 * keeps each field for which includeField is true in at least one direction, and maps every name
 * from getFieldNames to an r. The map is a LinkedHashMap, so entries keep their insertion order:
 * the requested class's fields first, then each superclass's in turn.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q
    implements com.google.gson.jpush.am
{

    public q(com.google.gson.jpush.internal.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder)
    {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Static helper that takes the factory as an argument. It reads only
     * factory.constructorConstructor, which it passes to g.a for annotated fields.
     */
    static com.google.gson.jpush.al access$900(q factory, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.a.a token)
    {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        // an annotated field may supply its own adapter; otherwise the context resolves one
        if (annotation != null)
        {
            // A null from g.a falls through to the context lookup instead of failing.
            adapter = g.a(factory.constructorConstructor, context, token, annotation);
            if (adapter != null)
                return adapter;
        }
        return context.a(token);
    }

    private List<String> getFieldNames(Field field)
    {
        com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> names = new LinkedList<>();
        // Without annotation c the naming policy gives exactly one name. With it, the primary name
        // comes first and the alternates follow in array order; getBoundFields relies on that
        // order to write only under the primary.
        if (annotation == null)
        {
            names.add(fieldNamingPolicy.a(field));
        }
        else
        {
            names.add(annotation.a());
            String alternates[] = annotation.b();
            for (String alternate : alternates)
                names.add(alternate);
        }
        return names;
    }

    private Map<String, t> getBoundFields(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> token, Class<?> raw)
    {
        Map<String, t> result = new LinkedHashMap<>();
        // For an interface the loop is skipped and an empty map is returned.
        if (!raw.isInterface())
        {
            // Captured once, so the error message names the requested type rather than the
            // superclass being scanned.
            Type declaredType = token.b();
            // walk up the class hierarchy until Object is reached
            for (; raw != Object.class; raw = token.a())
            {
                for (Field field : raw.getDeclaredFields())
                {
                    boolean serialize = includeField(field, true);
                    boolean deserialize = includeField(field, false);
                    if (serialize || deserialize)
                    {
                        // Lets the reflective access through r reach private fields.
                        field.setAccessible(true);
                        Type fieldType = com.google.gson.jpush.internal.b.a(token.b(), raw, field.getGenericType());
                        List<String> names = getFieldNames(field);
                        t previous = null;
                        int i = 0;
                        while (i < names.size())
                        {
                            String name = names.get(i);
                            // only the first name is used when writing
                            if (i != 0)
                                serialize = false;
                            com.google.gson.jpush.a.a fieldToken = com.google.gson.jpush.a.a.a(fieldType);
                            boolean isPrimitive = com.google.gson.jpush.internal.af.a(fieldToken.a());
                            // Map.put returns the entry this name displaced, or null.
                            t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldToken, isPrimitive));
                            // previous holds the first displaced entry across this field's names,
                            // so a later null cannot clear it. For names [x, y] where only x was
                            // taken, previous ends as x's old entry.
                            if (previous != null)
                                replaced = previous;
                            i++;
                            previous = replaced;
                        }
                        // a name that was already taken by another field is an error
                        if (previous != null)
                            throw new IllegalArgumentException(declaredType + z + previous.g);
                    }
                }
                // The next pass uses a token built from raw.getGenericSuperclass(), and the loop
                // header then takes its class. The loop ends at Object.
                token = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(token.b(), raw, raw.getGenericSuperclass()));
            }
        }
        return result;
    }

    private boolean includeField(Field field, boolean serialize)
    {
        // A field is kept for a direction only when both excluder checks, on its type and on the
        // field itself, return false.
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> token)
    {
        Class<? super T> raw = token.a();
        s<T> adapter;
        // Primitive classes such as int.class are not assignable to Object, so this factory
        // returns null for them.
        if (!Object.class.isAssignableFrom(raw))
        {
            adapter = null;
        }
        else
        {
            com.google.gson.jpush.internal.ae constructor = constructorConstructor.a(token);
            adapter = new s<>(constructor, getBoundFields(context, token, raw), (byte) 0);
        }
        return adapter;
    }

    final com.google.gson.jpush.internal.f constructorConstructor;
    private final com.google.gson.jpush.j fieldNamingPolicy;
    private final com.google.gson.jpush.internal.s excluder;
    private static final String z;

    static
    {
        // the string is masked by XOR with a repeating five-value key
        char chars[] = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length)
        {
            int key;
            // As in the other static block, the key cycles with index % 5.
            switch (index % 5)
            {
            case 0:
                key = 84;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 14;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 115;
                break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        }
        z = new String(chars).intern();
    }
}
