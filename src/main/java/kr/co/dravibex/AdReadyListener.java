package kr.co.dravibex;

/**
 * Set on the dravibex view by the DravibexLoadController constructor.
 */
public abstract interface AdReadyListener
{
	public abstract void onReadyToShow();
}
