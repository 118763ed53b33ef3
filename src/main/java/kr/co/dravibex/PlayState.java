package kr.co.dravibex;

/**
 * Values delivered through DravibexEventListener.onChangeStatus.
 */
public enum PlayState
{
	STARTED, FINISHED, TERMINATED
}
