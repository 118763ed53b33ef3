package com.skplanet.tad;

/** Stand-in for the T ad SDK (vendor jar, no registry): request error codes. */
public class AdRequest {
	public enum ErrorCode {
		NO_AD, NETWORK_ERROR, INTERNAL_ERROR
	}
}
