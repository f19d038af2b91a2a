package util;

import java.nio.charset.Charset;

final class ByteUtils {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Checks offset and count of an array, throws `ArrayIndexOutOfBoundsException`
     * @param size Size of the array
     * @param offset Offset from the beginning of the array
     * @param count Number of elements to check
     */
    public static void checkOffsetAndCount(long size, long offset, long count) {
        // (offset | count) < 0 catches either value being negative in one test. size - offset <
        // count avoids the overflow that offset + count could hit. Example: size 10, offset 8,
        // count 3 throws because 2 < 3.
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, count));
        }
    }

    /**
     * Throws any kind of Throwable without declaring it.
     * @param throwable Throwable to throw
     * @param <T> Generic for Throwable
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so checked exceptions pass through without a throws
        // clause.
        throw (T) throwable;
    }

    /**
     * Throws any kind of Throwable. May be used in cases where the compiler cannot determine
     * that the function will throw an Exception.
     * @param throwable Throwable to throw
     */
    @SuppressWarnings("ConstantConditions")
    public static void throwUnchecked(Throwable throwable) {
        ByteUtils.<RuntimeException>sneakyThrow(throwable);
        // Never reached, because sneakyThrow always throws.
        throw null;
    }

    /**
     * Compares range of two byte arrays
     * @param a First array
     * @param aOffset Offset in the first array
     * @param b Second array
     * @param bOffset Offset in the second array
     * @param byteCount Number of bytes to compare
     * @return true if the range in both bytes equals, false otherwise
     */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // There is no bounds check, so callers must keep both ranges inside their arrays. A
        // byteCount of 0 or less returns true.
        for(int i=0;i<byteCount;i++) {
            if (a[i+aOffset] != b[i+bOffset]) return false;
        }
        return true;
    }

    /**
     * Reverses bytes in provided int
     * @param i Int to reverse
     * @return Reversed bytes
     */
    public static int reverseInt(int i) {
        // Example: 0x11223344 becomes 0x44332211. The unsigned shift of (i & ~0xff) leaves only
        // the top byte.
        return (i & 0xff) << 24
                | (i & ~0xff) >>> 24
                | (i & 0xff0000) >>> 8
                | (i & 0xff00) << 8;
    }

    /**
     * Reverses bytes in provided short
     * @param s Short to reverse
     * @return Reversed short
     */
    public static short reverseShort(short s) {
        // Masking stops a negative short's sign extension from reaching the high bits. Example:
        // 0x1234 becomes 0x3412.
        int sInt = s & 0xffff;
        return (short) ((sInt & 0xff) << 8 | (sInt & 0xff00) >>> 8);
    }
}
