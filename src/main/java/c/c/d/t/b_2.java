/*
 * A singleton factory, a, that reads the set of e_2 held by the container and pairs it with one
 * shared d_2 to build a c_2. Every call shares the same d_2.
 */
package c.c.d.t;

import c.c.d.k.d0;

import java.util.Set;

public final class b_2 implements c.c.d.k.g_2 {

    public static final b_2 a = new b_2();

    @Override
    public Object a(c.c.d.k.e_2 container) {
        Set<e_2> libraryVersions = ((d0) container).a(e_2.class);
        // lazily create the shared registry (double-checked locking)
        d_2 registry = d_2.b;
        if (registry == null) {
            synchronized (d_2.class) {
                // Reading d_2.b again under the lock means a thread that waited reuses the
                // instance another thread created, instead of replacing it.
                registry = d_2.b;
                if (registry == null) {
                    registry = new d_2();
                    d_2.b = registry;
                }
            }
        }
        return new c_2(libraryVersions, registry);
    }
}
