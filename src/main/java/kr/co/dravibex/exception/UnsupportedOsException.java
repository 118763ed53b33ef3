package kr.co.dravibex.exception;

/**
 * Thrown by DravibexSettings.checkOsVersion on an OS version the engine does not run on.
 */
public class UnsupportedOsException extends Exception {
	public UnsupportedOsException(String message) {
		super(message);
	}
}
