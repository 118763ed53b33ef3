package kr.co.dravibex;

/**
 * Set on the ad request by the DravibexLoadController constructor.
 */
public abstract interface AdReadyListener
{
	public abstract void onReadyToShow();
}
