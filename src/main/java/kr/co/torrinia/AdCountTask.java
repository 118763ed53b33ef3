package kr.co.torrinia;

import android.os.AsyncTask;
import android.view.View;

/**
 * Counts unread messages off the UI thread. onPostExecute schedules the next run 3000 ms later, so
 * the loop continues.
 */
class AdCountTask extends AsyncTask<Void, Void, Void> {

    final AdCountHandler handler;
    int adCount;
    ChatManager helper;

    AdCountTask(AdCountHandler handler) {
        this.handler = handler;
    }


    @Override
    protected Void doInBackground(Void... params) {
        return loadAdCount(params);
    }

    /**
     * receiveMessages() runs before counting, so the count includes messages fetched in this pass.
     */
    protected Void loadAdCount(Void... params) {
        helper = new ChatManager(MainActivity.context);
        helper.receiveMessages();
        adCount = helper.getUnConfirmCount();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showAdCount(result);
    }

    protected void showAdCount(Void result) {
        // A count of zero or below hides the badge rather than showing "0".
        if (adCount > 0) {
            handler.activity.unConfirmCountTv.setVisibility(View.VISIBLE);
            handler.activity.unConfirmCountTv.setText(Integer.toString(adCount));
        } else {
            handler.activity.unConfirmCountTv.setVisibility(View.GONE);
        }
        handler.activity.handler.sendEmptyMessageDelayed(0, 3000);
    }
}
