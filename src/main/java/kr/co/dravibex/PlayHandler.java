/*
 * Main-thread handler for the owner's playback messages. Message 100 fails with a contents error
 * when there is no contents view. Otherwise it sends PLAY_REQUEST, then tells the contents to play
 * and passes the sound state and screen layout. Message 200 marks the buttons visible and applies
 * them, and any other code is ignored.
 */
package kr.co.dravibex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayHandler extends Handler {
	final DravibexView owner;

	PlayHandler(DravibexView view, Looper looper) {
		super(looper);
		owner = view;
    }

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			if (owner.contentsView == null) {
				owner.dispatchEvent(BridgeEvent.FORCE_CLOSE_CONTENTS_ERROR);
			}
			else {
				owner.dispatchEvent(BridgeEvent.PLAY_REQUEST);
				owner.notifyContents("action", "play");
				owner.notifyContents("sound", (owner.mediaMuted || owner.soundMuted || owner.soundRemoved) ? "off" : "on");
				owner.sendScreenLayout(owner.screenType, owner.screenTag);
			}
			break;
		case 200:
			owner.buttonVisible = true;
			owner.applyButtons();
			break;
		}
	}
}
