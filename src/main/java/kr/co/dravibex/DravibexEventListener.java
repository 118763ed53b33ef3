/*
 * Callbacks an app implements to hear about ad receipt, failures with an AdError, interaction
 * strings, AdEvent values and PlayState changes.
 */
package kr.co.dravibex;

import com.mocoplex.adlib.AdError;

public abstract interface DravibexEventListener {
	public abstract void onReceiveAd();

	public abstract void onFailedToReceiveAd( AdError paramAdError );

	public abstract void onReceivedInteraction( String paramString );

	public abstract void onReceiveEvent( AdEvent paramAdEvent );

	public abstract void onChangeStatus( PlayState paramPlayState );
}
