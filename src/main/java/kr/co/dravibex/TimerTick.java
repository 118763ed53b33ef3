/*
 * While the controller is not ready, adds one tick per run. The report fires on the tick where the
 * count equals cgTime; for example, with cgTime 5 it fires on the fifth tick.
 */
package kr.co.dravibex;

final class TimerTick implements Runnable{
	
	final DurationTimerTask timer;
	
	TimerTick( DurationTimerTask timer ){
		this.timer = timer;
	}
	
	public final void run(){
		if( this.timer.controller.ready == false ){
			this.timer.controller.reportCount++;
			if( this.timer.controller.reportCount == this.timer.controller.cgTime ){
				this.timer.controller.sendReport( 1, this.timer.controller.reportCount );
			}
		}
	}
}
