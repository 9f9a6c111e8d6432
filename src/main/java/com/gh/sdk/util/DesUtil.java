/*
 * Encrypts strings to Base64 text and back using DES in CBC mode with PKCS5 padding. The key
 * string's bytes serve both as the DES key and as the IV. Any exception is printed and turned into
 * a null return instead of being thrown.
 */
package com.gh.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    public static String encryptDES(String encryptKey, String encryptString) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
            // The IV must be exactly the 8-byte DES block size, so the key string must encode to 8
            // bytes. Otherwise init throws and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), new IvParameterSpec(encryptKey.getBytes()));
            // Base64.DEFAULT adds line breaks, including a trailing newline. decryptDES decodes
            // with the same flag, which skips them.
            return new String(Base64.encode(cipher.doFinal(encryptString.getBytes("UTF-8")), Base64.DEFAULT));
        } catch (Exception ex) {
            System.out.println("encrypterr1:" + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptDES(String decryptKey, String decryptString) {
        IvParameterSpec iv = new IvParameterSpec(decryptKey.getBytes());
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decryptedData = cipher.doFinal(Base64.decode(String.valueOf(decryptString.toCharArray()), Base64.DEFAULT));
            // The bytes are decoded with the platform charset, which on Android is UTF-8 and so
            // matches the encrypt side.
            return new String(decryptedData);
        } catch (Exception ex) {
            System.out.println("encrypterr2:" + ex.getMessage());
            ex.printStackTrace();
            return null;
        }

    }
}
