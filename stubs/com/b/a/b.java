package com.b.a;

import kr.co.torrinia.common.AesCipher;

/** Stand-in: the app's request cipher under the name com.b.a.b; see kr.co.torrinia.common.AesCipher. */
public class b extends AesCipher {

	public b(String key) {
		super(key);
	}

	public byte[] a(String text) throws Exception {
		return encrypt(text);
	}

	public static String a(byte[] data) {
		return toHexString(data);
	}
}
