package kr.co.dravibex;

final class ShowRunnable
implements Runnable
{

	final DravibexAd controller;
	
	ShowRunnable( DravibexAd controller){
		this.controller = controller;
	}
	
	/**
	 * Delegates entirely to removeDravibexView on the controller.
	 */
	public final void run(){
		this.controller.removeDravibexView();
	}
}
