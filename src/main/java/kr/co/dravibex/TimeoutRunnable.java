/*
 * Reports NETWORK_TIMEOUT_ERROR and resets the controller only if loading is still false;
 * ResultHandler sets loading on any result.
 */
package kr.co.dravibex;

import com.mocoplex.adlib.AdError;

final class TimeoutRunnable implements Runnable{

	final DravibexAd controller;

	TimeoutRunnable( DravibexAd controller ){
		this.controller = controller;
	}

	public final void run(){
		if( this.controller.loading == false ){
			this.controller.notifyFailed( AdError.NETWORK_TIMEOUT_ERROR );
			this.controller.reset();
		}
	}	
}
