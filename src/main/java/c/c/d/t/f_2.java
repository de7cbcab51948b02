/*
 * A factory whose a(container) returns an a_2. The library name is fixed at construction, and the
 * version is computed on each call by passing the container's Context to g_2.
 */
package c.c.d.t;

import android.content.Context;

import c.c.d.k.d0;

public final class f_2 implements c.c.d.k.g_2 {
    public final String a;
    public final g_2 b;

    public f_2(String a, g_2 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public Object a(c.c.d.k.e_2 container) {
        String libraryName = this.a;
        String version = b.a((Context) ((d0) container).get(Context.class));
        return new a_2(libraryName, version);
    }
}
