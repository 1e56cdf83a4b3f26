package com.beltarel.base.util.device;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Login crypto: the password goes RSA-encrypted with the server's public key, and the login
 * fields are signed with an HMAC-SHA256 under the secret the app shares with its server.
 */
public class EncryptUtil {
    /**
     * The server's RSA public key, Base64 of its X.509 (SubjectPublicKeyInfo) encoding.
     */
    public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCcrrYfgwPH6L7sgB2Zu9naxI7crlC6QgjcsdodhVlX1bjQ84Fzck/eSrajpHM1NXHTlwIuDH9rDteJ1U5PfO9Wwvu58qfOWP+rm+6nGWhahlveoCxgYJmKX6xCAteNfXsXHW6yJPAyWUAIQSE/6GRT5nzrHevK2ip+zzGPTBtHwIDAQAB";

    /**
     * The secret the login fields are signed with; the server holds the same.
     */
    static final String SIGN_SECRET = "49a381a79704162e69ffad478b17ab5299b982858206e5ae";

    /**
     * RSA/ECB/PKCS1Padding with rsaPublicKey, Base64 without line breaks; null when the key or
     * the encryption fails.
     */
    public static String encryptWithRsa(String plain) {
        try {
            byte[] keyBytes = Base64.decode(rsaPublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lower-case hex HMAC-SHA256 (key SIGN_SECRET) of the fields sorted by name and joined as
     * "k1=v1&k2=v2..." (UTF-8).
     */
    public static String signParams(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object entry : new TreeMap(params).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_SECRET.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
