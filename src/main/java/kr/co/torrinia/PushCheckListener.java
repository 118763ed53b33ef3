/*
 * Saves the push toggle as soon as it changes: each change puts the checked state under key "push"
 * in the activity's prefsEditor and commits it.
 */
package kr.co.torrinia;

import android.widget.CompoundButton;

class PushCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileModifyActivity activity;

    PushCheckListener(ProfileModifyActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefsEditor.putBoolean("push", isChecked);
        activity.prefsEditor.commit();
    }
}
