package com.shared.http;

import kr.co.torrinia.common.AesCipher;

/** Stand-in: the app's request cipher under the name com.shared.http.RequestCipher; see kr.co.torrinia.common.AesCipher. */
public class RequestCipher extends AesCipher {

	public RequestCipher(String key) {
		super(key);
	}

	public static String encode(byte[] data) {
		return toHexString(data);
	}
}
