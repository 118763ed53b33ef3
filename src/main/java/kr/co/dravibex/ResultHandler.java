/*
 * Handles a result message: what == 2 calls startLoad and what == 1 reports NETWORK_ERROR.
 * Messages are ignored while the controller's handler is null.
 */
package kr.co.dravibex;

import android.os.Handler;
import android.os.Message;

import com.mocoplex.adlib.AdError;

final class ResultHandler
extends Handler
{

	final DravibexAd controller;

	ResultHandler( DravibexAd controller){
		this.controller = controller;
	}

    public final void handleMessage( Message msg ){
	    if ( this.controller.handler == null){
	    	return;
	    }

	  // Set for every message code, which stops a later TimeoutRunnable from reporting a timeout.
	  this.controller.loading = true;

  	if( msg.what == 2){
  		this.controller.startLoad();

  	} else if ( msg.what == 1) {
  		
		this.controller.notifyFailed( AdError.NETWORK_ERROR );
    }
  }
} // ----------------------- ResultHandler CLASS END -----------------------
