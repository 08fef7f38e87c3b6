/* Stand-in for the pay keypad's password cipher (shrunk package lw, the maker's native security library): encrypts with the server's public key (the setting fennovex.paykey), or hashes with a salt. Called members only. */
package lw;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PasswordCipher {
    private static final PasswordCipher INSTANCE = new PasswordCipher();

    public static PasswordCipher getInstance() {
        return INSTANCE;
    }

    /**
     * RSA-encrypts "password|salt|keyVersion|key" with the server's public key, which the native
     * library holds itself; here it is the setting "fennovex.paykey" (Base64 X.509), as the
     * replacement back end sets it. The keypad passes the user id as salt and the time as
     * keyVersion. Base64 of the result, or null when no key is set.
     */
    public String encryptWithKey(String pwd, long keyVersion, String certificate, String key) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(System.getProperty("fennovex.paykey"), Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            String plain = pwd + "|" + certificate + "|" + keyVersion + "|" + (key == null ? "" : key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hex SHA-256 of salt + password. */
    public String encryptWithSalt(String pwd, String salt) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
