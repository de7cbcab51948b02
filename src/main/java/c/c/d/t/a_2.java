/*
 * An immutable pairing of a library name and a version; the constructor rejects null for either.
 * equals accepts any e_2 and compares through its a() and b() accessors, so an instance matches
 * other e_2 implementations holding the same pair. hashCode mixes both strings using the
 * multiplier 1000003.
 */
package c.c.d.t;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class a_2 extends e_2 {

    public final String a;
    public final String b;

    public a_2(String libraryName, String version) {
        Objects.requireNonNull(libraryName, "Null libraryName");
        this.a = libraryName;
        Objects.requireNonNull(version, "Null version");
        this.b = version;
    }

    @Nonnull
    @Override
    public String a() {
        return a;
    }

    @Nonnull
    @Override
    public String b() {
        return b;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality checks values, not class, so any e_2 subtype with an equal name and version
        // counts as equal.
        if (o instanceof e_2) {
            e_2 that = (e_2) o;
            return (this.a.equals(that.a())
                    && this.b.equals(that.b()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This computes ((1 * 1000003) ^ a.hashCode()) * 1000003 ^ b.hashCode(); int overflow
        // simply wraps.
        int h = 1;
        h *= 1000003;
        h ^= a.hashCode();
        h *= 1000003;
        h ^= b.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LibraryVersion{"
                + "libraryName=" + a + ", "
                + "version=" + b
                + "}";
    }
}
