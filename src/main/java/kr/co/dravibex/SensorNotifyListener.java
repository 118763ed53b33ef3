/*
 * Passes sensor readings to the contents by tag: ORIENTATION as "gyro", ROTATION_VECTOR as
 * "setSensorRotation" and MIC as "decibel". Readings are dropped when there is no contents view or
 * the tag is not one of these.
 */
package kr.co.dravibex;

import kr.co.dravibex.sensor.ValueListener;

final class SensorNotifyListener implements ValueListener {
	final DravibexView owner;

	SensorNotifyListener(DravibexView dravibexView) {
		owner = dravibexView;
    }

	@Override
	public final void onValue(String tag, String value) {
		if (owner.contentsView != null) {
			if (tag.equals("ORIENTATION")) {
				owner.notifyContents("gyro", value);
			}
			else if (tag.equals("ROTATION_VECTOR")) {
				owner.notifyContents("setSensorRotation", value);
			}
			else if (tag.equals("MIC")) {
				owner.notifyContents("decibel", value);
			}
		}
	}
}
