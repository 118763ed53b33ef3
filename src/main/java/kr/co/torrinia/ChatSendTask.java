/*
 * Sends one chat message to the server and keeps the local chat and chatList tables in step with
 * the result. For every type except images, send() first stores a pending row marked by the
 * placeholder date '0000-00-00 00:00:00' and then posts the encrypted command. handleResult either
 * stamps that row with the current time or deletes it on failure. Image messages have no pending
 * row: their row is written only after success, holding the value the server returns. After a
 * reply parses, point and cash are refreshed and the ticket count is recomputed.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.ToastUtils;

class ChatSendTask extends AsyncTask<Void, Void, String> {

	ProgressDialog progressDialog;

	final ChatManager chatInfo;

	ChatSendTask(ChatManager chatInfo) {
		this.chatInfo = chatInfo;
	}

	@Override
	protected String doInBackground(Void... params) {
		return send();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Image uploads get a blocking dialog with a Cancel button, the listed text types get only
		// a toast, and any other type shows nothing.
		if (chatInfo.msgType.equals("image")) {
			this.progressDialog = new ProgressDialog(chatInfo.context);
			this.progressDialog.setMessage(chatInfo.context.getString(R.string.message_send_photo));
			this.progressDialog.setCancelable(false);
			this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, chatInfo.context.getString(R.string.btn_cancel), new ChatSendCancelListener(this));
			this.progressDialog.show();
		} else if (chatInfo.msgType.equals("talk") || chatInfo.msgType.equals("people") || chatInfo.msgType.equals("photo") || chatInfo.msgType.equals("rchat") || chatInfo.msgType.equals("vchat"))
			ToastUtils.showToastRes(chatInfo.context, R.string.message_send_message);
	}

	protected String send() {
		String result = null;
		
		try {

			// A call decline is sent only if a live call row exists between the two users: msgType
			// "call" with a message that is neither "decline" nor empty.
			if ("call".equals(chatInfo.msgType) && "decline".equals(chatInfo.message)) {
				Cursor cursor = null;
				try {
					cursor = AppState.database.query("chat", new String[] { "idx" }, "((userid=? and targetid=?) or (targetid=? and userid=?)) and msgType=? and msg!=? and msg!=?", new String[] { chatInfo.userId, AppState.userId, chatInfo.userId, AppState.userId, "call", "decline", "" }, null, null, null);

					// With no live call, null is returned and handleResult does nothing, so no
					// pending row is written and no request goes out.
					if (cursor.getCount() == 0)
						return result;
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}

			if (!chatInfo.msgType.equals("image")) {
				// Placeholders bind by position, so the argument order below must follow the chat
				// table's column order. The fixed date marks the row as pending until the server
				// answers.
				String sql = "INSERT INTO chat VALUES (null,?,?,?,?,?,?,?,?,?,?,?,'0000-00-00 00:00:00','Y',?,?,?);";

				AppState.database.execSQL(sql, sqlArgs(AppState.userId, AppState.userNickname, AppState.userSex, AppState.userBirthYear, chatInfo.userId, chatInfo.nickname, chatInfo.sex, chatInfo.birthYear,
						chatInfo.distance, chatInfo.msgType, chatInfo.message, chatInfo.consultYN, chatInfo.consultIdx, chatInfo.area));
			}

			// Only the request copies are URL-encoded; the local row keeps the raw text, and the
			// later UPDATE and DELETE statements match on that raw text.
			String nickname = URLEncoder.encode(chatInfo.nickname, "UTF-8");
			String message = URLEncoder.encode(chatInfo.message, "UTF-8");

			JSONObject cmd = new JSONObject();
			cmd.put("action", "chat");
			cmd.put("actionType", "send");
			cmd.put("targetid", chatInfo.userId);
			cmd.put("targetNickname", nickname);
			cmd.put("targetSex", chatInfo.sex);
			cmd.put("targetBirthYear", chatInfo.birthYear);
			cmd.put("consultYN", chatInfo.consultYN);
			cmd.put("consultIdx", chatInfo.consultIdx);
			cmd.put("distance", chatInfo.distance);
			cmd.put("msgType", chatInfo.msgType);
			cmd.put("msg", message);
			cmd.put("photoYN", AppState.photoYN);

			String v = AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(cmd.toString()));

			CookieSyncManager.createInstance(chatInfo.context);

			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("v", v);

			HttpRequest wi = new HttpRequest(chatInfo.context);

			wi.setUrl(chatInfo.serverUrl);
			wi.setCookieDomain(".chatservice.example");
			wi.setParams(params);

			if (chatInfo.msgType.equals("image")) {
				if (chatInfo.file != null) {
					LinkedHashMap<String, Object> imgs = new LinkedHashMap<String, Object>();
					// The file is sent under the key "img," plus the file name; a null file sends
					// the image command without an attachment.
					imgs.put("img," + chatInfo.fileName, new FileInputStream(chatInfo.file));
					wi.setFiles(imgs);
				}
			}

			wi.execute();

			result = wi.toString();
		} catch (Exception e) {
			// An empty result fails to parse below, which removes the pending row and shows the error.
			result = "";
		}

		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);

		// Null means send() returned early for a decline with no live call, and nothing below runs.
		if (result != null) {
			try {
				JSONObject response = new JSONObject(result);
				if (response.getString("result").equals("success")) {
					// 대화 테이블 데이터 갱신
					if (chatInfo.msgType.equals("image")) {
						// For images, the server's "image" value replaces chatInfo.message and is
						// what gets stored both locally and in chatList.
						chatInfo.message = response.getString("image");

						String sql = "INSERT INTO chat VALUES (null,?,?,?,?,?,?,?,?,?,?,?,datetime('now','localtime'),'Y',?,?,?);";

						AppState.database.execSQL(sql, sqlArgs(AppState.userId, AppState.userNickname, AppState.userSex, AppState.userBirthYear, chatInfo.userId, chatInfo.nickname, chatInfo.sex, chatInfo.birthYear,
								chatInfo.distance, chatInfo.msgType, chatInfo.message, chatInfo.consultYN, chatInfo.consultIdx, chatInfo.area));
					} else {
						// The pending row is found by sender, target, text and placeholder date;
						// two identical pending messages to the same target are both stamped.
						String sql = "UPDATE chat SET regDate=datetime('now','localtime') where userid=? and targetid=? and msg=? and regDate='0000-00-00 00:00:00';";

						AppState.database.execSQL(sql, sqlArgs(AppState.userId, chatInfo.userId, chatInfo.message));
					}

					// 채팅 리스트 갱신
					String sql1 = "SELECT idx FROM chatList where targetid=? and consultYN=? and consultIdx=?";
					ContentValues values;
					
					// chatList holds one row per target and consultation pair, and this count
					// decides below between an insert and an update.
					Cursor checkCur = AppState.database.rawQuery(sql1, sqlArgs(chatInfo.userId, chatInfo.consultYN, chatInfo.consultIdx));
					
					// Clearing the call rows' text leaves them empty, which the check in send()
					// treats as no live call, so a repeated decline is skipped.
					if (chatInfo.msgType.equals("call") && "decline".equals(chatInfo.message)) {
						values = new ContentValues();
						values.put("msg", "");
						
						AppState.database.update("chat", values, "((userid=? and targetid=?) or (targetid=? and userid=?)) and msgType=? and msg!='decline'", new String[] { chatInfo.userId, AppState.userId, chatInfo.userId, AppState.userId, "call" });
					}
					
					if (checkCur.getCount() == 0) {
						String sql = "INSERT INTO chatList VALUES (null,?,?,?,?,?,'0',?,?,datetime('now','localtime'),?,?,?,?);";

						AppState.database.execSQL(sql, sqlArgs(chatInfo.userId, chatInfo.nickname, chatInfo.sex, chatInfo.birthYear, chatInfo.distance, chatInfo.msgType, chatInfo.message, chatInfo.photoYN, chatInfo.consultYN, chatInfo.consultIdx, chatInfo.area));
					} else {
						String sql = "UPDATE chatList set targetNickname=?,targetSex=?,targetBirthYear=?,distance=?,msgType=?,msg=?" + 
								   ",regDate=datetime('now','localtime'), photoYN=? WHERE targetid=? and consultYN=? and consultIdx=?;";

						AppState.database.execSQL(sql, sqlArgs(chatInfo.nickname, chatInfo.sex, chatInfo.birthYear, chatInfo.distance, chatInfo.msgType, chatInfo.message, chatInfo.photoYN, chatInfo.userId, chatInfo.consultYN, chatInfo.consultIdx));
					}

					if (chatInfo.msgType.equals("faceTalk")) {}
					
					checkCur.close();
				} else if (response.getString("result").equals("close")) {
					if (!chatInfo.msgType.equals("image")) {
						// "close" drops the pending row, shows a deleted-by-peer error and
						// finishes the screen, which requires the context to be an Activity.
						String sql = "DELETE FROM chat where userid=? and targetid=? and msg=? and regDate='0000-00-00 00:00:00';";

						AppState.database.execSQL(sql, sqlArgs(AppState.userId, chatInfo.userId, chatInfo.message));
					}

					ToastUtils.showToastRes(chatInfo.context, R.string.error_deleted_by_peer);
					((Activity) chatInfo.context).finish();
				} else if (response.has("errorMsg")) {
					if (!chatInfo.msgType.equals("image")) {
						String sql = "DELETE FROM chat where userid=? and targetid=? and msg=? and regDate='0000-00-00 00:00:00';";

						AppState.database.execSQL(sql, sqlArgs(AppState.userId, chatInfo.userId, chatInfo.message));
					}

					if (chatInfo.msgType.equals("faceTalk")) {}

					Toast.makeText(chatInfo.context, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				} else {
					if (!chatInfo.msgType.equals("image")) {
						String sql = "DELETE FROM chat where userid=? and targetid=? and msg=? and regDate='0000-00-00 00:00:00';";

						AppState.database.execSQL(sql, sqlArgs(AppState.userId, chatInfo.userId, chatInfo.message));
					}

					ToastUtils.showToastRes(chatInfo.context, R.string.error_send_message);
				}

				// Balance fields are read for every parsed reply, whatever its result value was.
				if (response.has("point")) {
					AppState.point = response.getInt("point");
				}

				if (response.has("cash")) {
					AppState.cash = response.getInt("cash");
				}

				// Integer division: a point of 50 and a cash of 25 give 75 / 30 = 2 tickets.
				AppState.ticketCount = (AppState.point + AppState.cash) / 30;

				CommonUtil.refreshPointDisplay();
			} catch (Exception e) {
				e.printStackTrace();

				// Any exception in the block, including a failure to parse the "" that send()
				// returns on errors, drops the pending row and shows the send error.
				if (!chatInfo.msgType.equals("image")) {
					String sql = "DELETE FROM chat where userid=? and targetid=? and msg=? and regDate='0000-00-00 00:00:00';";

					AppState.database.execSQL(sql, sqlArgs(AppState.userId, chatInfo.userId, chatInfo.message));
				}

				ToastUtils.showToastRes(chatInfo.context, R.string.error_send_message);
			}

			// Only image sends have a dialog, and it closes after every non-null result.
			if (chatInfo.msgType.equals("image")) {
				if (this.progressDialog != null && this.progressDialog.isShowing()) this.progressDialog.dismiss();
			}
		}
	}

	// 값을 모두 문자열로 바인딩한다
	private static String[] sqlArgs(Object... values) {
		// Each value becomes its String.valueOf form, so numeric fields such as birthYear bind as
		// text.
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++)
			args[i] = String.valueOf(values[i]);
		return args;
	}
}
