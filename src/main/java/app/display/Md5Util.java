/*
 * Returns the MD5 digest of a string's default-charset bytes as hex, or null for null input or any
 * failure.
 */
package app.display;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(final String text) {
        if (null == text) {
            return null;
        } else {
            try {
                byte[] strSource = text.getBytes();
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(strSource);
                return app.utils.Md5Util.toHex(md.digest());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
