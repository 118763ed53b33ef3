/*
 * Rebuilds ChatListActivity's list from the local chatList table each time a message arrives, then
 * posts what-code 0 to the activity's handler again three seconds later, so the list keeps
 * refreshing in a loop. It reopens the shared AppState database when that is missing or closed. It
 * picks a friends-only query when the activity's friendsOnly flag is set, turns every row into a
 * ChatListItem, and shows a notice text when no rows come back. Other code can force an immediate
 * refresh by sending what-code 0 to the same handler.
 */
package kr.co.torrinia;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.torrinia.common.LogUtils;

class ChatListHandler extends Handler {
        final ChatListActivity activity;

        ChatListHandler(ChatListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug("ChatList", "handler message received");
            // Items are cleared before the query, so on an empty result the adapter is notified
            // with an empty list and old rows disappear.
            activity.items.clear();
            // The helper and database live in static AppState fields shared with other screens; a
            // null handle and a closed handle both lead to a new helper and a new writable
            // database.
            if (AppState.database == null) {
                AppState.databaseHelper = new ChatDatabaseHelper(activity.context);
                AppState.database = AppState.databaseHelper.getWritableDatabase();
            } else if (!AppState.database.isOpen()) {
                AppState.databaseHelper = new ChatDatabaseHelper(activity.context);
                AppState.database = AppState.databaseHelper.getWritableDatabase();
            }
            String query;
            // The friends query keeps only chat rows whose targetid appears in the friend table
            // with type 'friend'. Both queries list chats with more unconfirmed messages first,
            // then newer regDate first.
            if (activity.friendsOnly) {
                query = "select * from chatList where targetid in (select targetid from friend where type='friend') order by " +
                        "unConfirmCnt desc, regDate desc";
            } else {
                query = "select * from chatList order by unConfirmCnt desc, regDate desc";
            }
            Cursor cursor = AppState.database.rawQuery(query, null);
            // The cursor must be moved to the first row before any column is read; the loop below
            // then advances it exactly count times.
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count == 0) {
                String message = activity.friendsOnly ? activity.getString(R.string.message_no_friend) :
                        activity.getString(R.string.message_no_message);
                activity.listAdapter.notifyDataSetChanged();
                activity.noticeView.setVisibility(View.VISIBLE);
                activity.noticeView.setText(message);
            } else {
                // Each row becomes one ChatListItem in query order. The moveToNext at the end of
                // the body keeps the cursor row in step with index, so with 3 rows the items are
                // built from rows 0, 1 and 2.
                for (int index = 0; index < count; index++) {
                    String targetId = cursor.getString(cursor.getColumnIndex("targetid"));
                    String nickName = cursor.getString(cursor.getColumnIndex("targetNickname"));
                    String gender = cursor.getString(cursor.getColumnIndex("targetSex"));
                    int birthYear = cursor.getInt(cursor.getColumnIndex("targetBirthYear"));
                    String distance = cursor.getString(cursor.getColumnIndex("distance"));
                    int unConfirmCount = cursor.getInt(cursor.getColumnIndex("unConfirmCnt"));
                    String msgType = cursor.getString(cursor.getColumnIndex("msgType"));
                    String lastMsg = cursor.getString(cursor.getColumnIndex("msg"));
                    String regDate = cursor.getString(cursor.getColumnIndex("regDate"));
                    String photoYN = cursor.getString(cursor.getColumnIndex("photoYN"));
                    String consultYN = cursor.getString(cursor.getColumnIndex("consultYN"));
                    int consultIdx = cursor.getInt(cursor.getColumnIndex("consultIdx"));
                    activity.items.add(new ChatListItem(activity, targetId, nickName, gender, birthYear, distance, unConfirmCount, msgType, lastMsg,
                            regDate, photoYN, consultYN, consultIdx));
                    cursor.moveToNext();
                }
                activity.listAdapter.notifyDataSetChanged();
                activity.noticeView.setVisibility(View.GONE);
            }
            // Each pass opens and closes its own cursor, and the cursor is closed before the next
            // refresh is scheduled.
            cursor.close();
            // Reload the list again in three seconds
            activity.handler.sendEmptyMessageDelayed(0, 3000);
        }
    }
