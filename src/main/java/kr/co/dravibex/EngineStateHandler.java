/*
 * Handles loader messages on the main looper and reads the loader's state instead of the message.
 * States 0 and 1 produce nothing, 2 gives an engine error, 3 to 6 give ERROR_DLL_1 to ERROR_DLL_4,
 * and any other value gives ERROR_DLL_9. It relies on engineLoader being assigned before a message
 * arrives.
 */
package kr.co.dravibex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EngineStateHandler extends Handler {
	final DravibexView owner;

	EngineStateHandler(DravibexView view, Looper looper) {
		super(looper);
		owner = view;
    }

	@Override
	public final void handleMessage(Message message) {
		int state = owner.engineLoader.getState();
		if (state != 0 && state != 1) {
			if (state == 2) {
				owner.dispatchEvent(BridgeEvent.FORCE_CLOSE_ENGINE_ERROR);
			}
			else {
				switch (state) {
				case 3:
					owner.dispatchEvent(BridgeEvent.ERROR_DLL_1);
					break;
				case 4:
					owner.dispatchEvent(BridgeEvent.ERROR_DLL_2);
					break;
				case 5:
					owner.dispatchEvent(BridgeEvent.ERROR_DLL_3);
					break;
				case 6:
					owner.dispatchEvent(BridgeEvent.ERROR_DLL_4);
					break;
				default:
					owner.dispatchEvent(BridgeEvent.ERROR_DLL_9);
					break;
				}
			}
		}
	}
}
