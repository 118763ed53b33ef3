package kr.co.dravibex;

/**
 * Values delivered through DravibexEventListener.onReceiveEvent.
 */
public enum AdEvent
{
	CLICKED, CLOSED, CLEARED, FORCED_CLOSE;
}
