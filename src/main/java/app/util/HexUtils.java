/*
 * Small helpers that turn booleans and byte arrays into text and parse MAC strings into bytes.
 */
package app.util;

import android.text.TextUtils;

import app.util4.Log2;

public abstract class HexUtils {
    public static String boolToString(boolean value) {
        return value ? "1" : "0";
    }

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two chars per byte, high nibble first. The "& 15" masks off sign extension: byte -81
     * (0xAF) gives (b >> 4) & 15 = 10, which is 'a', then b & 15 = 15, which is 'f', so the result
     * is "af". Null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int n = bytes.length;
        if (n == 0) {
            return "";
        }
        int j ;

        int i = 0;
        char[] dest = new char[(n << 1)];
        for (byte b : bytes) {
            // k is the low-nibble slot, and i then moves two places to the next pair.
            int k = (i + 1);
            j = (b >> 4) & 15;
            dest[i] = HEX_DIGITS[j];
            i = k + 1;
            j = b & 15;
            dest[k] = HEX_DIGITS[j];
        }
        return new String(dest);
    }

    /**
     * Parses a colon-separated MAC address into six bytes.
     */
    public static byte[] macToBytes(String macStr) {
        // Each two-char chunk is parsed in base 16 and narrowed, so "ff" becomes 255 and then
        // (byte) -1. Null or empty input falls back to the default string. Input that is too short
        // or not hex is logged, and the array is returned with the bytes parsed before the error
        // and zeros after.
        byte[] hexArray = new byte[6];
        if (TextUtils.isEmpty(macStr)) {
            macStr = "02:00:00:00:00:00";
        }
        try {
            macStr = macStr.replaceAll(":", "");
            for (int i = 0; i < 6; i++) {
                hexArray[i] = (byte) Integer.valueOf(macStr.substring(i * 2, 2 * (i + 1)), 16).intValue();
            }
        } catch (Exception e) {
            Log2.d("Utils", "convertMacStringToHex error:", e);
        }
        return hexArray;
    }
}
