/*
 * Computes a file's MD5 digest as lowercase hex by streaming it through a DigestInputStream and
 * formatting the result with HexUtils.bytesToHex.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileMd5 {

    /**
     * Returns "" for a null file and also when the file can't be read or MD5 is unavailable.
     */
    public static String md5(File file) {
        if (file == null) {
            return "";
        }
        DigestInputStream dis = null;
        try {
            dis = new DigestInputStream(new FileInputStream(file), MessageDigest.getInstance("MD5"));
            byte[] buffer = new byte[1024 * 256];
            // Each read updates the digest as a side effect. The loop ends at end of stream, when
            // read returns -1.
            while (dis.read(buffer) > 0) {
                ;
            }
            MessageDigest messageDigest = dis.getMessageDigest();
            return HexUtils.bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();

        } finally {

            // Closing happens on both the success and the error path.
            if (dis != null) try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
