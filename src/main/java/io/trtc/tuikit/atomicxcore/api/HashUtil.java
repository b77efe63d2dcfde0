/*
 * Sums two ints and multiplies by base, wrapping on overflow; for example, (2+3)*31 gives 155.
 */
package io.trtc.tuikit.atomicxcore.api;

public abstract class HashUtil {
    public static int combineHash(int seedA, int seedB, int base) {
        return (Integer.hashCode(seedA) + seedB) * base;
    }
}
