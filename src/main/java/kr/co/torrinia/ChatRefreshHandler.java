/*
 * Polling loop for the open chat. Each message starts a background receive and reads this
 * conversation's rows from the local chat table. It rebuilds the activity's list with date
 * separators when the sizes no longer match or a row was pending, then reposts itself two seconds
 * later. The state it uses lives on the activity: messages, dateCount, sendingCount, lastDate and
 * lastIdx. SendMessageListener shortens the wait to 500 ms.
 */
package kr.co.torrinia;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

class ChatRefreshHandler extends Handler {

    final ChatActivity activity;

    ChatRefreshHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The receive runs asynchronously, so rows it stores may only appear in a later tick's
        // query.
        new ChatReceiveTask(this).execute(null, null, null);

        String sql = "";

        // 채팅 목록 받아오기 및 리스트 구성하기
        if(AppState.database == null) {
            // Same reopen check as ChatReceiveTask. The query below needs an open database, and
            // either side may replace AppState.database.
            AppState.databaseHelper	= new ChatDatabaseHelper(activity.context);
            AppState.database 		= AppState.databaseHelper.getWritableDatabase();
        } else if(!AppState.database.isOpen()) {
            AppState.databaseHelper	= new ChatDatabaseHelper(activity.context);
            AppState.database 		= AppState.databaseHelper.getWritableDatabase();
        }

        ChatManager cm = new ChatManager(activity.context);
        // Selects rows where the chat partner is sender or target, within the same consult flag
        // and index, ordered by idx.
        sql = "select * from chat where (userid=? or targetid=?) and consultYN=? and consultIdx=? order by idx asc";
        String[] sqlArgs = {
                String.valueOf(activity.userId),
                String.valueOf(activity.userId),
                String.valueOf(activity.consultYn),
                String.valueOf(activity.consultIdx)
        };

        Cursor cursor = AppState.database.rawQuery(sql, sqlArgs);
        int originMsgCount 	= activity.messages.size();
        int msgCount 		= cursor.getCount();

        // The list holds one entry per row plus the date separators counted in dateCount; for
        // example, 5 rows and 2 separators make 7. A rebuild runs when that sum differs or a row
        // was still sending.
        if(originMsgCount != (msgCount + activity.dateCount) || activity.sendingCount != 0) {
            // Full rebuild: the list and both counters are reset, then refilled from the cursor.
            cursor.moveToFirst();

            activity.messages.clear();
            activity.dateCount 	= 0;
            activity.sendingCount 	= 0;

            for(int i=0;i<msgCount;i++) {
                // After the loop, lastIdx holds the idx of the last row read.
                activity.lastIdx	= cursor.getInt(cursor.getColumnIndex("idx"));
                // Holds the sender id, which is compared below with AppState.userId to tell sent
                // rows from received ones.
                String type		= cursor.getString(cursor.getColumnIndex("userid"));
                String sex		= cursor.getString(cursor.getColumnIndex("sex"));
                String content	= cursor.getString(cursor.getColumnIndex("msg"));
                String msgType	= cursor.getString(cursor.getColumnIndex("msgType"));
                String regDate	= cursor.getString(cursor.getColumnIndex("regDate"));

                // 첫번째거나 마지막 리스트와 날짜가 다르면 시각구분자 추가
                if(i == 0 || (!activity.lastDate.equals(regDate.substring(0, 10)) && !regDate.substring(0, 1).equals("0"))) {
                    // A separator goes before the first row, and before a later row whose first
                    // ten characters differ from lastDate, unless that row's regDate starts with
                    // "0", which marks a pending row.
                    try {
                        activity.lastDate	= regDate.substring(0, 10);
                    } catch(Exception e) {
                        // Stores a fixed fallback when regDate has fewer than ten characters.
                        activity.lastDate	= "1989-11-14";
                    }
                    // A separator row shares the message's idx and regDate, with empty sex and
                    // content.
                    activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "date", "", "", regDate));
                    activity.dateCount++;
                }

                // System rows ignore the sender. Other rows are send or receive, with a Photo
                // suffix for image and a Call suffix for call.
                if(msgType.equals("system"))
                    activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "system", sex, content, regDate));
                else {
                    if(type.equals(AppState.userId)) {
                        // Own rows whose regDate starts with "0" are still pending. Each one adds
                        // to sendingCount and shows the sending label, and a nonzero count forces
                        // the next tick to rebuild.
                        if(regDate.substring(0, 1).equals("0")) {
                            activity.sendingCount += 1;
                            regDate	= "sending";
                        }
                        if(msgType.equals("image"))
                            activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "sendPhoto", sex, content, regDate));
                        else if(msgType.equals("call"))
                            activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "sendCall", sex, content, regDate));
                        else
                            activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "send", sex, content, regDate));
                    } else {
                        if(msgType.equals("image"))
                            activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "receivePhoto", sex, content, regDate));
                        else if(msgType.equals("call"))
                            activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "receiveCall", sex, content, regDate));
                        else
                            activity.messages.add(new ChatMessageItem(activity, activity.lastIdx, "receive", sex, content, regDate));
                    }
                }
                cursor.moveToNext();
            }
            activity.adapter.notifyDataSetChanged();
            // Scrolls to the end when the list grew or shrank.
            if(originMsgCount != activity.messages.size())
                activity.chatList.setSelection(activity.messages.size());

            // The chat is marked confirmed only when no row is pending. Otherwise markConfirmed
            // gets false.
            if(activity.sendingCount == 0)
                cm.markConfirmed(activity.userId, true);
            else
                cm.markConfirmed(activity.userId, false);
        }
        // The cursor is closed whether or not a rebuild ran.
        cursor.close();

        // Queues the next tick two seconds out on activity.handler, which keeps polling going.
        activity.handler.sendEmptyMessageDelayed(0, 2000L);
    }
}
