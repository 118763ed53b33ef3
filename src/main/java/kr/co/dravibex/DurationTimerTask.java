/*
 * Timer task whose each run posts a TimerTick to the main looper, so tick handling happens on the
 * main thread.
 */
package kr.co.dravibex;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class DurationTimerTask extends TimerTask{

	final DravibexAd controller;
	
	DurationTimerTask( DravibexAd controller ){
		this.controller = controller;
	}
	
	public final void run(){
		new Handler( Looper.getMainLooper() ).post( new TimerTick( this ) );
	}
}
