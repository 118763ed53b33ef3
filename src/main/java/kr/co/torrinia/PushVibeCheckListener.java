/*
 * Saves the push vibration toggle as soon as it changes: each change puts the checked state under
 * key "pushVibe" in the activity's prefsEditor and commits it.
 */
package kr.co.torrinia;

import android.widget.CompoundButton;

class PushVibeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileModifyActivity activity;

    PushVibeCheckListener(ProfileModifyActivity activity) {
        this.activity = activity;
    }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.prefsEditor.putBoolean("pushVibe", isChecked);
            activity.prefsEditor.commit();
        }
}
