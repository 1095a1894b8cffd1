/*
 * Wraps EnCryptor and DeCryptor as static String calls keyed by a key store alias, with encrypt
 * returning the ciphertext as Base64 text. Both return an empty string for null or empty input and
 * for any exception, so callers cannot tell a failure from empty input.
 */
package com.calvaza.android.util;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class AESEncryption {

    @SuppressLint("NewApi")
    public static String decrypt(String message, String keyAlias) {

        String response = "";
        try {
            if (message != null && !message.equalsIgnoreCase("")) {
                DeCryptor decryptor = null;
                // If construction fails, decryptor stays null, the following call throws, and the
                // outer catch turns that into the empty result.
                try {
                    decryptor = new DeCryptor();
                } catch (NoSuchAlgorithmException | KeyStoreException | IOException e) {
                    e.printStackTrace();
                }
                response = decryptor.decryptData(keyAlias, android.util.Base64.decode(message, android.util.Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @SuppressLint("NewApi")
    public static String encrypt(String message, String keyAlias) {

        String response = "";
        try {
            if (message != null && !message.equalsIgnoreCase("")) {

                EnCryptor encryptor = new EnCryptor();
                // Base64.DEFAULT output contains line breaks in longer results and ends with a
                // newline.
                response = android.util.Base64.encodeToString(encryptor.encryptData(keyAlias, message), android.util.Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
