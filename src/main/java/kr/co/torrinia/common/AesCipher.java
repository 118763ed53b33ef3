package kr.co.torrinia.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request cipher of the app's protocol: AES/ECB/PKCS5Padding with the first 16 bytes of the
 * SHA-256 of the key string (the native secret for setup, the session token afterwards). The
 * server decrypts with the same rule; replies come back as plain JSON.
 */
public class AesCipher {

	private final String key;

	public AesCipher(String key) {
		this.key = key == null ? "" : key;
	}

	public byte[] encrypt(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		byte[] keyBytes = new byte[16];
		System.arraycopy(digest, 0, keyBytes, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
