package kr.co.dravibex.exception;

/**
 * Thrown by loadAd when the data partition has less free space than an ad needs.
 */
public class NoSpaceException extends Exception {
	public NoSpaceException(String message) {
		super(message);
	}
}
