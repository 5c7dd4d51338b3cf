/*
 * Named integer constants for the eight compass directions, in 45-degree steps from 0 up to 315
 * degrees.
 */
package app.net;

public final class DirectionAngle {

    public static final int degree0 = 0;
    public static final int degree45 = 45;
    public static final int degree90 = 90;
    public static final int degree135 = 135;
    public static final int degree180 = 180;
    public static final int degree225 = 225;
    public static final int degree270 = 270;
    public static final int degree315 = 315;
}
