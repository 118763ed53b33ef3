package kr.co.torrinia;

import android.os.AsyncTask;
import android.view.View;

/**
 * Counts unread messages off the UI thread. onPostExecute schedules the next run 3000 ms later, so
 * the loop continues.
 */
class UnreadCountTask extends AsyncTask<Void, Void, Void> {

    final UnreadCountHandler handler;
    int unreadCount;
    ChatManager chatManager;

    UnreadCountTask(UnreadCountHandler handler) {
        this.handler = handler;
    }


    @Override
    protected Void doInBackground(Void... params) {
        return loadUnreadCount(params);
    }

    /**
     * receiveMessages() runs before counting, so the count includes messages fetched in this pass.
     */
    protected Void loadUnreadCount(Void... params) {
        chatManager = new ChatManager(MainActivity.context);
        chatManager.receiveMessages();
        unreadCount = chatManager.getUnConfirmCount();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showUnreadCount(result);
    }

    protected void showUnreadCount(Void result) {
        // A count of zero or below hides the badge rather than showing "0".
        if (unreadCount > 0) {
            handler.activity.unConfirmCountTv.setVisibility(View.VISIBLE);
            handler.activity.unConfirmCountTv.setText(Integer.toString(unreadCount));
        } else {
            handler.activity.unConfirmCountTv.setVisibility(View.GONE);
        }
        handler.activity.handler.sendEmptyMessageDelayed(0, 3000);
    }
}
