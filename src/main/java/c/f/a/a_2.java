/*
 * Declares one public int array holding thirteen fixed resource id constants, a shared static
 * table with no behaviour.
 */
package c.f.a;

/**
 * Styleable attribute resource ids.
 */
public final class a_2 {
    public static final int[] a = new int[]{
            2130968925
            ,2130968926
            ,2130968927
            ,2130968931
            ,2130968932
            ,2130968933
            ,2130968934
            ,2130968935
            ,2130968936
            ,2130968937
            ,2130968938
            ,2130968939
            ,2130968940
    };
}
