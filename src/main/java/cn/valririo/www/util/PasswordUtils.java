package cn.valririo.www.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passwords sent to the cloud without travelling in clear: a request's JSON is signed with the
 * account password (HMAC-SHA256, Base64) for the "sign" header, and a password that the cloud
 * checks on its own (a debt subject's) goes as its SHA-256 digest in hex.
 */
public final class PasswordUtils {
    private PasswordUtils() {
    }

    /** The JSON signed with the password; null when either is null. */
    public static String sign(String json, String password) {
        if (json == null || password == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same as {@link #sign}: the request's JSON encrypted with the password. */
    public static String encrypt(String json, String password) {
        return sign(json, password);
    }

    /** The password's SHA-256 digest in lower-case hex; null stays null. */
    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
