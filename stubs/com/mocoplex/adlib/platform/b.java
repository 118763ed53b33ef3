package com.mocoplex.adlib.platform;

/** Stand-in for the Adlib SDK's platform constants: the live request mode and the SDK's server. */
public class b {
	public static int SDK_DRAVIBEX_AD_MODE = 0;
	/** The SDK's own server; loopback.Loopback points it at the server replacement. */
	public static final String SERVER = "http://adlib.invalid";
}
