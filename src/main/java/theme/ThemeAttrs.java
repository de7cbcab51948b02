/*
 * Holds a fixed four-element int array, filled once at class load.
 */
package theme;

public final class ThemeAttrs {
    public static final int[] attrIds;

    static {
        attrIds = new int[] {
                2130968748, 2130968749, 2130968750, 2130968751
        };
    }
}
