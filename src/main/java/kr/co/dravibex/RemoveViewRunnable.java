package kr.co.dravibex;

final class RemoveViewRunnable
implements Runnable
{

	final DravibexAd controller;
	
	RemoveViewRunnable( DravibexAd controller){
		this.controller = controller;
	}
	
	/**
	 * Delegates entirely to removeDravibexView on the controller.
	 */
	public final void run(){
		this.controller.removeDravibexView();
	}
}
