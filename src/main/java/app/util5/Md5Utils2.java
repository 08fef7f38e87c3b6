/*
 * Computes MD5 digests as hex strings through HexUtils, either for a file read in 8 KB chunks or
 * for a string's bytes. Both methods return null instead of throwing when the input cannot be read
 * or hashed.
 */
package app.util5;

import app.util.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils2 {

    /**
     * 获取文件的Md5码
     *
     * @param file 文件
     * @return 文件的Md5码
     */
    public static String fileMd5(File file) {
        FileInputStream inputStream = null;
        try {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // A missing file raises FileNotFoundException, which is caught and returns null.
            inputStream = new FileInputStream(file);
            int bytesLength = 0;
            byte[] buffer = new byte[8192];//每次读取8K的流就更新一次
            while ((bytesLength = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesLength);
            }
            return HexUtils.bytesToHex(digest.digest());
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs whether hashing finished or failed; errors from close are only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算 MD5 值。
     *
     * @param value String  原始字符串内容
     * @return String md5 值
     */
    public static String stringMd5(String value) {
        if (value == null) return null;
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] plainText = value.getBytes();

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(plainText);

            byte[] cipherData = messageDigest.digest();

            return HexUtils.bytesToHex(cipherData);
        } catch (Exception e) {
            return null;
        }
    }
}
