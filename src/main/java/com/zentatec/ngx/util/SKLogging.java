package com.zentatec.ngx.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used to write logs to the console or to an encrypted log
 * file. Logging is done at various log levels.
 */
public final class SKLogging {

	public static final byte LOG_DEBUG = 0;
	public static final byte LOG_WARNING = 1;
	public static final byte LOG_ERROR = 2;

	/**
	 * Encryptor; used to encrypt log files.
	 */
	private static Cipher cipher;

	/**
	 * The file descriptor corresponding to the log file.
	 */
	private static File logFile;

	/**
	 * The log file path (if null, then logging to file is disabled)
	 */
	private static String logFilePath;

	/**
	 * True if the logging is enabled, false otherwise
	 */
	private static boolean logsEnabled;

	/**
	 * Default empty private constructor.
	 */
	private SKLogging() {
	}

	/**
	 * Enable or disable logging.
	 * 
	 * @param enabled true or false
	 */
	public static void enableLogs(boolean enabled) {
		logsEnabled = enabled;
	}

	/**
	 * Decrypt a full log file provided.
	 * 
	 * @param encryptionKey
	 *            The encryption key (UTF8 string).
	 * @param encryptedFilePath
	 *            The absolute path to the encrypted file.
	 * @param encryptedFileName
	 *            The encrypted file name.
	 * @param decryptedFileName
	 *            The decrypted file name.
	 */
	public static void decryptFile(String encryptionKey, String encryptedFilePath, String encryptedFileName, String decryptedFileName) {
		try (FileInputStream fin = new FileInputStream(String.format("%s/%s", encryptedFilePath, encryptedFileName));
				FileOutputStream fout = new FileOutputStream(String.format("%s/%s", encryptedFilePath, decryptedFileName))) {
			byte[] keyBytes = encryptionKey.getBytes("UTF-8");
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			keyBytes = sha.digest(keyBytes);
			keyBytes = Arrays.copyOf(keyBytes, 16);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");

			Cipher decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);

			CipherInputStream cin = new CipherInputStream(fin, decryptCipher);

			byte[] bytes = new byte[128];

			int read = 0;
			while ((read = cin.read(bytes)) != -1) {
				fout.write(bytes, 0, read);
			}
			cin.close();
		} catch (NoSuchAlgorithmException | IOException |
				NoSuchPaddingException | InvalidKeyException e) {
			Log.e("SKMaps", e.getMessage(), e);
		}
	}

	/**
	 * Initializes logging to file, ie
	 * the absolute path to the log file.
	 * 
	 * @param logFolderPath The absolute path to the log file folder.
	 * @param logFileName   The log file name with its extension included.
	 * @param encryptionKey The encryption key (UTF8 string).
	 */
	public static void initLoggingToFile(String logFolderPath, String logFileName, String encryptionKey) {
		try {
			byte[] keyBytes = encryptionKey.getBytes("UTF-8");
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			keyBytes = sha.digest(keyBytes);
			keyBytes = Arrays.copyOf(keyBytes, 16);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | 
				 InvalidKeyException | UnsupportedEncodingException e) {
			Log.e("SKMaps", e.getMessage(), e);
		}
		
		logFilePath = String.format("%s/%s", logFolderPath, logFileName);
		logFile = new File(logFilePath);

		try {
			logFile.getParentFile().mkdirs();
			if(!logFile.exists())
				logFile.createNewFile();
		} catch (IOException e) {
			Log.e("SKMaps", e.getMessage(), e);
		}
		
	}

	/**
	 * Logs the current exception in the console or in a file, with the
	 * specified log level.
	 * 
	 * @param tag The tag that specifies the component that produced the
	 *            exception.
	 * @param e The logged exception.
	 * @param logLevel The logging level.
	 */
	public static void writeLog(String tag, Exception e, byte logLevel) {
		writeLog(tag, e.getMessage(), logLevel);
	}

	/**
	 * Logs a string message in the console or in a file, with the specified log
	 * level.
	 * 
	 * @param tag The tag that specifies the component that producing the
	 *            message.
	 * @param message The message string.
	 * @param logLevel The logging level.
	 */
	public static synchronized void writeLog(String tag, String message, byte logLevel) {
		if (!logsEnabled) {
			return;
		}
		if(logFilePath != null) {
			try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
				try (CipherOutputStream cos = new CipherOutputStream(fos, cipher)) {
					if(cipher != null) {
						String writeString = String.format("-- Timestamp --%s -- %s: %s%s", DateFormat.format("dd-MM hh:mm:ss\n", System.currentTimeMillis()), tag, message, "\n");
						cos.write(writeString.getBytes("UTF-8"));
						cos.flush();
					}
					else {
						Log.e("SKMaps", "Please call initLoggingToFile before calling logToFile method");
					}
				}
			} catch (IOException e) {
				Log.e("SKMaps", "Exception occured when writeLog was called. ", e);
			}
		}

		if (logLevel == LOG_ERROR) {
			Log.e("SKMaps", tag + "----" + message);
		}
	}

	/**
	 * Logs an exception in the console or in a file, accompanied by the
	 * specified message string and its own log level.
	 * 
	 * @param tag The tag that specifies the component that produced the
	 *            exception.
	 * @param message The message string that accompanies the exception.
	 * @param exception The logged exception.
	 * @param logLevel The logging level.
	 */
	public static void writeLog(String tag, String message, Exception exception, byte logLevel) {
		writeLog(tag, String.format("Message=%s Exception Message= %s", message, exception.getMessage()), logLevel);
	}
}
