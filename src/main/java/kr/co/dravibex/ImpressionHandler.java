/*
 * Handler that sets the controller's impressionReady when a message with what == 2 arrives; it
 * ignores other messages.
 */
package kr.co.dravibex;

import android.os.Handler;
import android.os.Message;

final class ImpressionHandler extends Handler {
	final DravibexAd controller;

	ImpressionHandler( DravibexAd controller ){
		this.controller = controller;
	}
	
	public final void handleMessage( Message msg ){
		if( msg.what == 2 ){
			this.controller.impressionReady = true;
		}
	}
} // ----------------------- ImpressionHandler CLASS END -----------------------
