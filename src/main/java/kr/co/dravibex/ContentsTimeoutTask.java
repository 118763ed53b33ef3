/*
 * Runs once on the timer thread when playContents' delay ends, and force-closes with a contents
 * error unless the contents already reported tap or ready.
 */
package kr.co.dravibex;

import java.util.TimerTask;

final class ContentsTimeoutTask extends TimerTask {
	final DravibexView owner;

	ContentsTimeoutTask(DravibexView view) {
		super();
		owner = view;
    }

	@Override
	public final void run() {
		if (owner.contentsReady==false)
			owner.dispatchEvent(BridgeEvent.FORCE_CLOSE_CONTENTS_ERROR);
	}
}
