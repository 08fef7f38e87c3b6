package app.util5;

/** Byte helpers. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The bytes as lower-case hex, two digits each (an MD5 digest gives the usual 32 digits). */
    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
