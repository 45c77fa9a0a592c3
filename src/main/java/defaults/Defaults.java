/*
 * Holds one shared Object instance, created once when the class loads.
 */
package defaults;

public final class Defaults {
    public static final Object DEFAULT = new Object();
}
