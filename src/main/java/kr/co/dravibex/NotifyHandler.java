/*
 * Handles name/value messages from the contents. Null values count as empty, and any pair with an
 * empty part is ignored and gets no forwarding. Each other pair goes to the outside listener
 * first, then by name updates the owner's state, answers the contents, starts or stops sensors, or
 * emits an event. Names it does not know get only the forwarding, and every call returns 0.
 */
package kr.co.dravibex;

import android.os.Build;

import com.mocoplex.adlib.adrra.trid.OnNotifyListener;

final class NotifyHandler implements OnNotifyListener {
	final DravibexView owner;

	NotifyHandler(DravibexView view) {
		owner = view;
    }

	@Override
	public final int onNotify(String name, String value) {
		if (name == null) name = "";
		if (value == null) value = "";

		if(name.equals("") || value.equals(""))
			return 0;

		if (owner.notifyListener != null) {
			owner.notifyListener.onNotify(name, value);
		}
		if (name.equals("play")) {
			// Tap marks the contents ready, which stops the timeout, and refreshes the audio
			// flags, but does not start playback.
			if (value.equals("tap")) {
				owner.contentsReady = true;
				owner.checkAudioState();
				owner.notifyContents("sound", (owner.mediaMuted || owner.soundMuted || owner.soundRemoved) ? "off" : "on");
			}
			else if (value.equals("ready")) {
				owner.contentsReady = true;
				owner.checkAudioState();
				owner.dispatchEvent(BridgeEvent.LOADING_COMPLETE);
				owner.playHandler.sendEmptyMessage(100);
				owner.playHandler.sendEmptyMessageDelayed(200, 3200L);
			}
			else if (value.equals("end")) {
				owner.dispatchEvent(BridgeEvent.PLAY_COMPLETE);
			}
			else if (value.equals("getDataPath")) {
				// For example, dataParams "id=7" is answered with "id=7&engineData=data.json".
				owner.notifyContents("getData", owner.dataParams + "&engineData=" + "data.json");
			}
			else if (value.equals("showButton")) {
				owner.buttonVisible = true;
				owner.applyButtons();
			}
			else if (value.equals("getDeviceInfo")) {
				owner.notifyContents("deviceInfo", Build.MODEL);
			}
		}
		else if (name.equals("actn")) {
			if (value.equals("close")) {
				owner.dispatchEvent(BridgeEvent.CONTENTS_CLOSE);
			}
			else {
				BridgeEvent event = BridgeEvent.CONTENTS_ACTION;
				event.setValue(value);
				owner.dispatchEvent(event);
			}
		}
		else if (name.equals("expend")) {
			if (value.equals("start")) 
				owner.dispatchEvent(BridgeEvent.CONTENTS_EXPAND_START);
			else if (value.equals("complete")) {
				owner.dispatchEvent(BridgeEvent.CONTENTS_EXPAND_COMPLETE);
			}
		}
		else if (name.equals("layout")) {
			// Needs exactly four comma-separated numbers; other counts are ignored. For example,
			// "0,120,720,400" sets the region and a layoutTop of 120. A part that is not a number
			// makes Float.valueOf throw NumberFormatException out of onNotify.
			String[] parts = value.split(",");
			if (parts.length == 4) {
				owner.contentsView.setRegion(Float.valueOf(parts[0]), Float.valueOf(parts[1]), Float.valueOf(parts[2]), Float.valueOf(parts[3]));
				owner.layoutTop = Float.valueOf(parts[1]);
				if (owner.buttonVisible) 
					owner.applyButtons();
			}
		}
		else if (name.equals("point")) {
			// point events are ignored
		}
		else if (name.equals("gyro")) {
			// Gyro and vr share one tracker slot, so turning either on replaces the other, and
			// "off" from either stops whichever is running.
			if (value.equals("on")) {
				owner.startGyroTracker("ORIENTATION");
				owner.dispatchEvent(BridgeEvent.GYRO_START);
			}
			else if (value.equals("off")) {
				owner.stopGyroTracker();
				owner.dispatchEvent(BridgeEvent.GYRO_STOP);
			}
		}
		else if (name.equals("mic")) {
			if (value.equals("on")) {
				owner.startMicMeter();
				owner.dispatchEvent(BridgeEvent.MIC_START);
			}
			else if (value.equals("off")) {
				owner.stopMicMeter();
				owner.dispatchEvent(BridgeEvent.MIC_STOP);
			}
		}
		else if (name.equals("vr")) {
			if (value.equals("on")) {
				owner.startGyroTracker("ROTATION_VECTOR");
				owner.dispatchEvent(BridgeEvent.VR_START);
			}
			else if (value.equals("off")) {
				owner.stopGyroTracker();
				owner.dispatchEvent(BridgeEvent.VR_STOP);
			}
		}
		else if (name.equals("directLanding")) {
			BridgeEvent event = BridgeEvent.CONTENTS_ACTION;
			event.setValue(value);
			owner.dispatchEvent(event);
		}
		return 0;
	}
}
