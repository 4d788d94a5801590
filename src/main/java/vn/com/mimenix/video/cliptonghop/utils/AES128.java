/*
 * Encrypts and decrypts strings with AES under a single static key, exchanging ciphertext as
 * Base64 text. setKey must run before encrypt or decrypt. Each successful call also stores its
 * result in a static field read back through the getters, so all callers share the key and the
 * latest results.
 */
package vn.com.mimenix.video.cliptonghop.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES128 {
    private static SecretKeySpec secretKey;
    private static String decryptedString, encryptedString;

    public static void setKey(String myKey) {
        try {
            // The UTF-8 bytes of myKey become the key, so their length must be 16, 24 or 32 bytes,
            // or cipher init throws later.
            secretKey = new SecretKeySpec(myKey.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String getDecryptedString() {
        return decryptedString;
    }

    public static void setDecryptedString(String decryptedString) {
        AES128.decryptedString = decryptedString;
    }

    public static String getEncryptedString() {
        return encryptedString;
    }

    public static void setEncryptedString(String encryptedString) {
        AES128.encryptedString = encryptedString;
    }

    public static String encrypt(String strToEncrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Base64.DEFAULT can insert line breaks into longer output; decrypt decodes with the
            // same flag.
            setEncryptedString(new String(Base64.encodeToString(cipher.doFinal(strToEncrypt.getBytes("UTF-8")), Base64.DEFAULT)));
            return getEncryptedString();
        } catch (Exception e) {
            System.out.println("Error while encrypting: "+e.toString());
        }
        // Any failure, including a key that was never set, prints the error and returns null.
        return null;
    }

    public static String decrypt(String strToDecrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            setDecryptedString(new String(cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT)), "UTF-8"));
            return getDecryptedString();
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
        }
        return null;
    }
}
