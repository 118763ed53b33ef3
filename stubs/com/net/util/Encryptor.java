package com.net.util;

import kr.co.torrinia.common.AesCipher;

/** Stand-in: the app's request cipher under the name com.net.util.Encryptor; see kr.co.torrinia.common.AesCipher. */
public class Encryptor extends AesCipher {

	public Encryptor(String key) {
		super(key);
	}

	public static String encode(byte[] data) {
		return toHexString(data);
	}
}
