package kr.co.torrinia.common;

/**
 * Last known position of the device (network provider), kept by MainActivity. 0 means unknown.
 */
public class GeoPoint {

	public static double latitude = 0.0;
	public static double longitude = 0.0;
}
