/*
 * Static helpers that round an int up to a power of two and test whether an int is one.
 */
package app.net;

public final class PowerOfTwoUtil {
    public PowerOfTwoUtil() {
        throw new IllegalStateException("No instances!");
    }


    public static int nextPowerOfTwo(int cap) {
        return 1 << (32 - Integer.numberOfLeadingZeros(cap - 1));
    }

    public static boolean isPowerOfTwo(int n) {
        return (n & (n - 1)) == 0;
    }
}
