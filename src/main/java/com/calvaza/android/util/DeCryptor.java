/*
 * Decrypts bytes with an AES key held in the Android key store under a given alias, using
 * AES/CBC/PKCS7Padding, and returns the plaintext as UTF-8 text. The constructor loads the key
 * store once, and each decryptData call looks up the key and builds a fresh Cipher.
 */
package com.calvaza.android.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class DeCryptor {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Must match the transformation EnCryptor uses with the same key.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    private KeyStore keyStore;

    public DeCryptor() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        initKeyStore();
    }

    private SecretKey getSecretKey(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        // getEntry returns null for an unknown alias, which ends here in a NullPointerException;
        // an entry that is not a secret key gives a ClassCastException.
        return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
    }

    private void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // AndroidKeyStore is loaded with a null parameter, and this must happen before any
        // getEntry call.
        keyStore.load(null);
    }

    public String decryptData(String alias, byte[] cipherTextBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // EnCryptor puts the 16-byte IV before the encrypted message
        final IvParameterSpec spec = new IvParameterSpec(cipherTextBytes, 0, 16);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), spec);
        // Decodes as UTF-8, matching how EnCryptor encodes the text.
        return new String(cipher.doFinal(cipherTextBytes, 16, cipherTextBytes.length - 16), StandardCharsets.UTF_8);
    }
}
