/*
 * Computes MD5 digests of strings as uppercase hexadecimal text.
 */
package app.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 hex characters, or
     * null if MD5 is unavailable; a null text throws.
     */
    public static String md5(String text) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            byte[] md5Bytes = md5.digest();
            result = toHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return result;
    }

    public static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            sb.append(byteToHex(buffer[i]));
        }
        return sb.toString();
    }

    public static String byteToHex(byte ib) {
        char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
        char[] ob = new char[2];
        // The unsigned shift and mask keep negative bytes in range: for 0xFF, the high and low
        // nibbles are both 15, giving "FF".
        ob[0] = Digit[(ib >>> 4) & 0X0F];
        ob[1] = Digit[ib & 0X0F];
        return new String(ob);
    }
}
