package kr.co.dravibex;

final class ReleaseRunnable implements Runnable{
	final DravibexAd controller;

	ReleaseRunnable( DravibexAd controller ){
		this.controller = controller;
	}

	public final void run(){

		if( this.controller.dravibexView != null ){
			// The views are removed before the reference is cleared. removeDravibexView runs even
			// when the view was already null.
			this.controller.dravibexView.removeViews();
			this.controller.dravibexView = null;

			System.gc();
		}

		this.controller.removeDravibexView();
	}
}
