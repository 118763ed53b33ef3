/*
 * Runs on the main thread after a "0" response: it marks the ad received, notifies the app
 * listener if one is set, then calls showIfEnabled.
 */
package kr.co.dravibex;

final class ReceiveRunnable implements Runnable{

	final DravibexAd controller;

	ReceiveRunnable( DravibexAd controller ) {
		this.controller = controller;
	}

	public final void run(){

		this.controller.adReceived = true;
		
		if( this.controller.listener != null ){
			this.controller.listener.onReceiveAd();
		}
		
		this.controller.showIfEnabled();
	}
}
