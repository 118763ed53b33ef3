/*
 * Saves the push sound toggle as soon as it changes: each change puts the checked state under key
 * "pushSound" in the activity's prefsEditor and commits it.
 */
package kr.co.torrinia;

import android.widget.CompoundButton;

class PushSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileModifyActivity activity;

    PushSoundCheckListener(ProfileModifyActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefsEditor.putBoolean("pushSound", isChecked);
        activity.prefsEditor.commit();
    }
}
