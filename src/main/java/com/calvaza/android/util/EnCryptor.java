/*
 * Generates an AES key in the Android key store under a caller-given alias and encrypts UTF-8 text
 * with it using CBC mode and PKCS7 padding. AESEncryption.encrypt calls it and Base64-encodes the
 * bytes it returns. encryptData generates the key only when the alias holds none yet.
 */
package com.calvaza.android.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class EnCryptor {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /* returns the AES key under the given alias in the Android key store, generating it if missing */
    private SecretKey getSecretKey(String alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (keyStore.containsAlias(alias)) {
                return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Using the AndroidKeyStore provider keeps the key inside the key store under the alias,
        // where DeCryptor looks it up by the same alias.
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        // The 128-bit size, CBC block mode and PKCS7 padding set here must match the
        // transformation used by this class and DeCryptor.
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setKeySize(128)
                .build());
        return keyGenerator.generateKey();
    }

    /* returns the IV followed by the encrypted message bytes */
    public byte[] encryptData(String alias, String textToEncrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        try {
            // No IV is passed, so the cipher generates one itself during init.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        // PKCS7 always adds padding, so the message part is the next multiple of 16 bytes above
        // the input length. Example: 5 bytes of text give 16 bytes, and exactly 16 bytes give 32.
        final byte[] encrypted = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8));
        final byte[] iv = cipher.getIV();
        final byte[] ivAndEncrypted = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, ivAndEncrypted, iv.length, encrypted.length);
        return ivAndEncrypted;
    }
}
