/*
 * Turns a stored value into Base64 text and back, using one AES key fixed when the object is
 * built. encrypt puts the key name in front of the value and prepends the cipher's IV, and decrypt
 * splits that layout again and checks the name.
 */
package com.cyvera.paperduels.prefs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values with AES under a key derived (PBKDF2) from the salt, the package name
 * and the instance id. Each value is bound to its key name.
 */
public class SecurePreferences {
	private final SecretKeySpec key;

	public SecurePreferences(byte[] salt, String packageName, String seed) {
		try {
			// 1024 PBKDF2 rounds give a 256-bit key. The same salt, package name and seed always
			// give the same key, so stored values can be read again later.
			PBEKeySpec spec = new PBEKeySpec((packageName + seed).toCharArray(), salt, 1024, 256);
			this.key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String name, String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, this.key);
			// The name is encrypted along with the value; for name "sound" and value "true", the
			// plaintext is "soundtrue".
			byte[] data = cipher.doFinal((name + value).getBytes(StandardCharsets.UTF_8));
			// The output is the 16-byte IV followed by the ciphertext. init chose a fresh IV, so
			// the same value encrypts differently each time.
			byte[] out = new byte[16 + data.length];
			System.arraycopy(cipher.getIV(), 0, out, 0, 16);
			System.arraycopy(data, 0, out, 16, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	// Returns null when stored is missing, does not decrypt or belongs to another name.
	public String decrypt(String name, String stored) {
		try {
			byte[] in = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(in, 0, 16));
			String text = new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
			// A value stored under another name still decrypts but fails this prefix test, so
			// copying it to a different key makes it read as missing.
			return text.startsWith(name) ? text.substring(name.length()) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
