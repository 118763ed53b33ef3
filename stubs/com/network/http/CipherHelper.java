package com.network.http;

import kr.co.torrinia.common.AesCipher;

/** Stand-in: the app's request cipher under the name com.network.http.CipherHelper; see kr.co.torrinia.common.AesCipher. */
public class CipherHelper extends AesCipher {

	public CipherHelper(String key) {
		super(key);
	}
}
