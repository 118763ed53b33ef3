package kr.co.dravibex;

/**
 * Callback carrying only an int error code.
 */
public abstract interface ErrorListener
{
	public abstract void onError( int paramInt );
}
