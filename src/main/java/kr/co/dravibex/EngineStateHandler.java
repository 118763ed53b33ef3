package kr.co.dravibex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EngineStateHandler extends Handler {
	final DravibexView owner;

	EngineStateHandler(DravibexView props, Looper looper) {
		super(looper);
		owner = props;
    }

	@Override
	public final void handleMessage(Message message) {
		// The message itself is ignored and the loader state is reread. States 0 and 1 raise
		// nothing, 2 is an engine error, 3 to 6 map to ERROR_DLL_1 to 4, and anything else maps to
		// ERROR_DLL_9.
		int cost = owner.engineLoader.getState();
		if (cost != 0 && cost != 1) {
			if (cost == 2) {
				owner.dispatchEvent(BridgeEvent.FORCE_CLOSE_ENGINE_ERROR);
			}
			else {
				switch (cost) {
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
