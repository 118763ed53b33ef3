package com.fsn.cauly;

/** Stand-in for the Cauly ad SDK (vendor jar, no registry): the ad request settings. */
public class CaulyAdInfo {
	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}
}
