package com.igaworks.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Stand-in for the IGAWorks SDK's Base64 helper: standard alphabet, UTF-8, no line breaks. */
public class IgawBase64 {

	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
