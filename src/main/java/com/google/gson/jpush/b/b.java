/*
 * Rewrites the cached peek state of a reader of type a from one of three values to a paired value,
 * and rejects any other state with an IllegalStateException. A reader of type h is handed to its
 * own o() instead. The exception text is built from four strings that the static block unmasks
 * once and stores in z.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.reflect.h;
import com.google.gson.jpush.internal.u;

final class b extends u
{

    @Override
    public final void a(a reader)
    {
        // An h reader returns right after o(), so field i is neither read nor changed here.
        if (reader instanceof h)
        {
            ((h) reader).o();
            return;
        }
        int peeked = reader.i;
        // Zero means no state is cached yet, so access$1100 computes one and the checks below see
        // a real state.
        if (peeked == 0)
            peeked = a.access$1100(reader);
        // only states 13, 12 and 14 may be switched (to 9, 8 and 10); any other state is rejected
        if (peeked == 13)
        {
            reader.i = 9;
        }
        else if (peeked == 12)
        {
            reader.i = 8;
        }
        else if (peeked == 14)
        {
            reader.i = 10;
        }
        else
        {
            // The message parts come in the order z[0], f(), z[2], access$1200, z[3], u(), z[1],
            // q().
            throw new IllegalStateException((new StringBuilder()).append(z[0]).append(reader.f()).append(z[2]).append(a.access$1200(reader)).append(z[3]).append(reader.u()).append(z[1]).append(reader.q()).toString());
        }
    }

    private static final String z[];

    static
    {
        String encoded[] = { "", "", "", "" };
        String decoded[] = new String[4];
        // Each entry of encoded is unmasked into the same position of decoded, so z[n] comes from
        // encoded[n].
        for (int n = 0; n < encoded.length; n++)
        {
            // each string is masked by XOR with a repeating five-value key
            char chars[] = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            while (index < length)
            {
                int key;
                // The key depends only on index % 5, so characters 0, 5 and 10 share the first
                // key, characters 1, 6 and 11 the second, and so on.
                switch (index % 5)
                {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 51;
                    break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            }
            decoded[n] = new String(chars).intern();
        }
        z = decoded;
    }

    b()
    {
    }
}
