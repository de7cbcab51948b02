/*
 * Builds a space-separated "name/version" string. The constructor flattens the given set into a
 * once. a() returns that string, followed by the entries currently in the registry's set, if there
 * are any.
 */
package c.c.d.t;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class c_2 implements h_2 {

    public final String a;
    public final d_2 b;

    public c_2(Set<e_2> libraryVersions, d_2 registry) {
        this.a = b(libraryVersions);
        this.b = registry;
    }

    /**
     * For example, ("x","1") and ("y","2") give "x/1 y/2" in the set's iteration order. An empty
     * set gives "".
     */
    public static String b(Set<e_2> libraryVersions) {
        StringBuilder info = new StringBuilder();

        for (Iterator<e_2> itr = libraryVersions.iterator(); itr.hasNext(); ) {
            e_2 libraryInfo = itr.next();
            info.append(libraryInfo.a())
                    .append('/')
                    .append(libraryInfo.b());
            if (itr.hasNext()) {
                info.append(' ');
            }
        }

        return info.toString();
    }

    @Override
    public String a() {
        d_2 registry = this.b;
        Set<e_2> registered;
        // The registry's set also serves as its own lock.
        synchronized (registry.a) {
            registered = Collections.unmodifiableSet(registry.a);
        }
        if (registered.isEmpty()) {
            return a;
        }
        /* Append the registered versions along with the version info */
        StringBuilder info = new StringBuilder().append(a).append(' ');
        d_2 currentRegistry = this.b;
        Set<e_2> currentRegistered;
        synchronized (currentRegistry.a) {
            currentRegistered = Collections.unmodifiableSet(currentRegistry.a);
        }
        return info.append(b(currentRegistered)).toString();
    }
}
