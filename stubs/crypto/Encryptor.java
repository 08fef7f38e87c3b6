/* Stand-in for the maker's security library that encrypts a sensitive field (the ID number) before it is sent: AES-GCM under a key of this stand-in, a fresh IV in front of the cipher text. Called members only. */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryptor {
    private static final Encryptor INSTANCE = new Encryptor();
    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    private Encryptor() {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest("fennovex.field".getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(k, 0, 16, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Encryptor getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
