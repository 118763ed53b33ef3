/*
 * Send-button handler that rejects empty input and text over 500 characters with a toast.
 * Otherwise it sends the text through a ChatManager built from targetInfo, clears the field and
 * reschedules the refresh poll.
 */
package kr.co.torrinia;

import android.view.View;

import kr.co.torrinia.common.ToastUtils;

class SendMessageListener implements View.OnClickListener{

    final ChatActivity activity;

    SendMessageListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.inputText.getText().toString().length() == 0) {
            ToastUtils.showToastRes(activity.context, R.string.error_message_empty);
            return;
        } else if(activity.inputText.getText().toString().length() > 500) {
            ToastUtils.showToastRes(activity.context, R.string.error_message_too_long);
            return;
        }

        ChatManager cm 			= new ChatManager(activity.context);
        cm.setFromJson(activity.targetInfo);
        cm.setMessage("text", activity.inputText.getText().toString(), null);
        cm.send();

        activity.inputText.setText("");

        // Swaps the pending two-second poll for one in 500 ms, so the sent row shows sooner.
        // Removing first keeps only one tick queued.
        activity.handler.removeMessages(0);
        activity.handler.sendEmptyMessageDelayed(0, 500L);
    }
}
