/*
 * A single stateless helper: callers pass the key text and the secret and get back plain UTF-8
 * text, or an exception when either does not fit.
 */
package co.com.Caltavo.M3u8Player;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a licence key: Base64 text of AES data, under a 128-bit key made of the first half of
 * the secret's SHA-256. Anything that is not such a key throws.
 */
public class Tachfir {

  public static String Decrypt(String text, String secret) throws Exception {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"));
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // Arrays.copyOf keeps the first 16 of the 32 digest bytes, the key length AES-128 takes.
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
    return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
  }
}
