/*
 * When run, re-sends the view's own stored screenType and screenTag through sendScreenLayout.
 */
package kr.co.dravibex;

final class ScreenLayoutRunnable implements Runnable{

	final DravibexAd controller;

	ScreenLayoutRunnable( DravibexAd controller ){
		this.controller = controller;
	}

	public final void run(){

		// dravibexView may already be null after ReleaseRunnable.
		if( this.controller.dravibexView != null ){
			this.controller.dravibexView.sendScreenLayout( this.controller.dravibexView.screenType, this.controller.dravibexView.screenTag );
		}
	}
}
