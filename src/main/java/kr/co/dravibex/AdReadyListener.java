package kr.co.dravibex;

/**
 * Set on the dravibex view by the DravibexAd2 constructor.
 */
public abstract interface AdReadyListener
{
	public abstract void onReadyToShow();
}
