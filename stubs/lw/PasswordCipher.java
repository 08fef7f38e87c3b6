/* Stand-in for the pay keypad's password cipher (shrunk package lw, the maker's native security library): encrypts with the server's public key, or hashes with a salt. Called members only. */
package lw;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PasswordCipher {
    private static final PasswordCipher INSTANCE = new PasswordCipher();

    public static PasswordCipher getInstance() {
        return INSTANCE;
    }

    /**
     * RSA-encrypts "password|key" with the public key of the certificate (PEM or Base64, an X.509
     * certificate or a bare public key); Base64 of the result, or null when the certificate can't
     * be read.
     */
    public String encryptWithKey(String pwd, long keyVersion, String certificate, String key) {
        try {
            PublicKey publicKey = readKey(certificate);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            String plain = pwd + "|" + (key == null ? "" : key);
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

    private static PublicKey readKey(String certificate) throws Exception {
        String body = certificate.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(body, Base64.DEFAULT);
        if (certificate.contains("CERTIFICATE")) {
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(der)).getPublicKey();
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
