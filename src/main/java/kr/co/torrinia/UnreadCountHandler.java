package kr.co.torrinia;

import android.os.Handler;
import android.os.Message;

/**
 * Polls every 500 ms until the unread-count view exists, then starts one count refresh.
 */
class UnreadCountHandler extends Handler {

    final MainActivity activity;

    UnreadCountHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.unConfirmCountTv == null) {
            activity.handler.sendEmptyMessageDelayed(0, 500);
        } else {
            new UnreadCountTask(this).execute(null, null, null);
        }
    }

}
