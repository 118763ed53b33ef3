package kr.co.dravibex.exception;

/**
 * Thrown by DravibexSettings.checkProcessor on a processor the engine has no library for.
 */
public class UnsupportedProcessorException extends Exception {
	public UnsupportedProcessorException(String message) {
		super(message);
	}
}
