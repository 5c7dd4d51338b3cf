/*
 * Holds three int constants whose values are 0, 1 and 2.
 */
package app.net;

public final class TypeConstants {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
}
