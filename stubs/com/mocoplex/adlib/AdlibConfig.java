package com.mocoplex.adlib;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Adlib ad mediation SDK (vendor jar, no registry): the platform bindings. */
public class AdlibConfig {
	private static final AdlibConfig instance = new AdlibConfig();
	final Map<String, String> platforms = new LinkedHashMap<String, String>();

	public static AdlibConfig getInstance() {
		return instance;
	}

	public void bindPlatform(String platform, String viewClass) {
		platforms.put(platform, viewClass);
	}
}
