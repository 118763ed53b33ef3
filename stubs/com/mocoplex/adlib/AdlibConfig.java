package com.mocoplex.adlib;

/**
 * Stand-in for the Adlib SDK's configuration singleton (members kr.co.dravibex calls): a() is the
 * path of the downloaded 3D engine package, set by the session {@link a} once it is on disk.
 */
public class AdlibConfig {
	private static AdlibConfig instance;
	volatile String enginePackage;

	public static synchronized AdlibConfig getInstance() {
		if (instance == null) instance = new AdlibConfig();
		return instance;
	}

	public String a() {
		return enginePackage;
	}
}
