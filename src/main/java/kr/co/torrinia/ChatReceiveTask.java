/*
 * Background task that reopens the shared AppState database when it is missing or closed. It then
 * has a ChatManager receive new messages off the UI thread. ChatRefreshHandler starts it on every
 * refresh tick.
 */
package kr.co.torrinia;

import android.os.AsyncTask;

class ChatReceiveTask extends AsyncTask<Void, Void, Void> {

    final ChatRefreshHandler handler;

    ChatReceiveTask(ChatRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(AppState.database == null) {
            AppState.databaseHelper	= new ChatDatabaseHelper(handler.activity.context);
            AppState.database 		= AppState.databaseHelper.getWritableDatabase();
        } else if(!AppState.database.isOpen()) {
            AppState.databaseHelper	= new ChatDatabaseHelper(handler.activity.context);
            AppState.database 		= AppState.databaseHelper.getWritableDatabase();
        }

        ChatManager cm = new ChatManager(handler.activity.context);
        cm.receiveMessages();

        return null;
    }
}
