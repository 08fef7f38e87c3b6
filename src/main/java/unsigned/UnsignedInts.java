package unsigned;

public final class UnsignedInts {

    /*
     *  change int to unsigned long
     */
    public static long toUnsignedLong(int value) {
        // Masks off sign extension. For example, -1 becomes 4294967295.
        return (long) value & 0xffffffffL;
    }
}
