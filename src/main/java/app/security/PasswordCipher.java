/*
 * Both directions use one key, which key() rebuilds on every call from the device id, so a value
 * is readable only on the device that wrote it. encrypt draws a fresh IV each time, so the same
 * password stores as different text on each save. decrypt reads that IV back from the first bytes
 * of the stored value. Every failure reaches the caller as IOException.
 */
package app.security;

import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.valririo.www.app.ManagerApp;

/**
 * Passwords kept in the settings and the local tables are stored encrypted: AES-GCM with a key
 * derived from this device's id, as Base64 of the random IV followed by the cipher text. Text that
 * cannot be decrypted (stored plain, or on another device) throws IOException.
 */
public final class PasswordCipher {
    /**
     * decrypt splits the stored bytes at this same length, so both methods must agree on it.
     */
    private static final int IV_LENGTH = 12;

    private PasswordCipher() {
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        String deviceId = Settings.Secure.getString(ManagerApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("valririo-pos:" + deviceId).getBytes(StandardCharsets.UTF_8));
        // The 32-byte SHA-256 digest is cut to its first 16 bytes, which gives an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /** null stays null. */
    public static String encrypt(String plain) throws IOException {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // GCM needs a distinct IV for each encryption under the same key, hence a new random
            // one per call.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With a 128-bit tag appended, a 5-byte password gives a 21-byte body. Adding the IV
            // makes 33 bytes, which is 44 Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot encrypt", e);
        }
    }

    /** null stays null. */
    public static String decrypt(String stored) throws IOException {
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            // This IOException is not caught below, so it reaches the caller unwrapped.
            if (in.length <= IV_LENGTH) {
                throw new IOException("not an encrypted value");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("cannot decrypt", e);
        }
    }
}
