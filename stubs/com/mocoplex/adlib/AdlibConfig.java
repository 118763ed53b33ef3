package com.mocoplex.adlib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Adlib ad mediation SDK (vendor jar, no registry): the configuration singleton,
 * with the platform bindings and a() = path of the downloaded 3D engine package, set by the
 * session {@link a} once it is on disk.
 */
public class AdlibConfig {
	private static AdlibConfig instance;
	final Map<String, String> platforms = new LinkedHashMap<String, String>();
	volatile String enginePackage;

	public static synchronized AdlibConfig getInstance() {
		if (instance == null) instance = new AdlibConfig();
		return instance;
	}

	public void bindPlatform(String platform, String viewClass) {
		platforms.put(platform, viewClass);
	}

	public String a() {
		return enginePackage;
	}
}
