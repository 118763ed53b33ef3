package kr.co.torrinia;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends and blocked users, kept in the chat database's friend table (type 'friend' or 'block',
 * one row per user) and mirrored in memory.
 */
public class FriendBlockList {

	public static List<String> friendIds = new ArrayList<String>();
	private static List<String> blockedIds = new ArrayList<String>();

	/** Opens the chat database if needed and loads both lists. */
	public static synchronized void init(Context context) {
		if (AppState.database == null) {
			AppState.databaseHelper = new ChatDatabaseHelper(context.getApplicationContext());
			AppState.database = AppState.databaseHelper.getWritableDatabase();
		}
		List<String> friends = new ArrayList<String>();
		List<String> blocked = new ArrayList<String>();
		Cursor cursor = AppState.database.rawQuery("SELECT type, targetid FROM friend", null);
		while (cursor.moveToNext()) {
			if ("friend".equals(cursor.getString(0))) {
				friends.add(cursor.getString(1));
			} else if ("block".equals(cursor.getString(0))) {
				blocked.add(cursor.getString(1));
			}
		}
		cursor.close();
		friendIds = friends;
		blockedIds = blocked;
	}

	public static boolean isBlocked(String userId) {
		return blockedIds.contains(userId);
	}

	public static boolean isFriend(String userId) {
		return friendIds.contains(userId);
	}

	/** Stores type for the user in place of any earlier row; "" when it was already so. */
	private static String put(Context context, String userId, String type, int resId) {
		init(context);
		if (("friend".equals(type) ? friendIds : blockedIds).contains(userId)) {
			return "";
		}
		AppState.database.execSQL("DELETE FROM friend WHERE targetid=?", new Object[] { userId });
		AppState.database.execSQL("INSERT INTO friend (type, targetid, regDate) VALUES (?, ?, datetime('now','localtime'))", new Object[] { type, userId });
		init(context);
		return context.getString(resId);
	}

	/** Removes the user's row of that type; "" when there was none. */
	private static String remove(Context context, String userId, String type, int resId) {
		init(context);
		if (!("friend".equals(type) ? friendIds : blockedIds).contains(userId)) {
			return "";
		}
		AppState.database.execSQL("DELETE FROM friend WHERE targetid=? AND type=?", new Object[] { userId, type });
		init(context);
		return context.getString(resId);
	}

	public static String block(Context context, String userId) {
		return put(context, userId, "block", R.string.common_blocked);
	}

	public static String blockUser(Context context, String userId) {
		return block(context, userId);
	}

	public static String unblock(Context context, String userId) {
		return remove(context, userId, "block", R.string.common_unblocked);
	}

	public static String addFriend(Context context, String userId) {
		return put(context, userId, "friend", R.string.common_friend_added);
	}

	/** Removes the user from the friends. */
	public static String removeFriend(Context context, String userId) {
		return remove(context, userId, "friend", R.string.common_friend_removed);
	}
}
