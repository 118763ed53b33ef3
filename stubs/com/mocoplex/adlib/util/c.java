package com.mocoplex.adlib.util;

/** Stand-in for the Adlib SDK's text test: true for a non-empty marker (a download running). */
public class c {
	public static boolean a(String s) {
		return s != null && s.length() > 0;
	}
}
