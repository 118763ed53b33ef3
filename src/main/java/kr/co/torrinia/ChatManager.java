/*
 * Keeps a local SQLite copy of chat messages and per-partner chat list rows in step with the chat
 * server, and starts the background tasks that send, report and delete chats. receiveMessages
 * polls the server under a class-wide lock and, for each returned item, either deletes local rows,
 * drops it, or stores it in chat and inserts or updates the partner's chatList row. An incoming
 * call request either gets an immediate "decline" reply through a second ChatManager or, when the
 * app is not initialized, may lead to a login and a ringing screen. The setters fill the instance
 * fields that the send, report and delete tasks read. The constructor makes sure AppState.database
 * is open before any method touches it.
 */
package kr.co.torrinia;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.LocaleUtils;
import kr.co.torrinia.models.UserSummary;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatManager {

	/**
	 * Static, so every instance shares it and no two polls overlap, whichever screen or service
	 * created them.
	 */
	private static final Object lock = new Object();

	/**
	 * Read once when the instance is built, so a later change to AppState.baseUrl does not reach
	 * an existing instance.
	 */
	String serverUrl = AppState.baseUrl;

	public String userId;
	public String nickname;
	public String sex;
	public int    birthYear;
	public String distance;
	public String photoYN;
	/**
	 * With consultIdx, scopes the rows this instance works on; "N" and 0 mean a plain chat until
	 * setConsultIdx switches to consult mode.
	 */
	public String consultYN = "N";
	public int    consultIdx = 0;
	Context context;
	String msgType;
	String message;
	String fileName;
	File   file;
	String area = "";

	/**
	 * The shared database is reopened both when it was never created and when it was closed, each
	 * time with a fresh helper replacing the old one in AppState.
	 */
	public ChatManager( Context context ) {
		this.context = context;
		
		if (AppState.database == null) {
			AppState.databaseHelper = new ChatDatabaseHelper( context );
			AppState.database = AppState.databaseHelper.getWritableDatabase();
		}
		
		if (!AppState.database.isOpen()) {
			AppState.databaseHelper = new ChatDatabaseHelper( context );
			AppState.database = AppState.databaseHelper.getWritableDatabase();
		}
	}

	// SQL 문자열에 포함된 작은 따옴표를 두 개로 변환하는 유틸리티 함수
	private static String escapeQuotes(String input) {
		// Input that already holds a doubled quote is returned untouched, so "it''s" stays as is,
		// while "it's" becomes "it''s".
		if (input.contains("''")) {
			return input;
		}
		if (input.contains("'")) {
			return input.replaceAll("'", "''");
		}
		return input;
	}

	/**
	 * Holds the class-wide lock, so the polls of the chat screen, the badge and the push service
	 * (each with its own instance) cannot store events or chat list rows twice.
	 */
	public void receiveMessages(){
		synchronized (lock) {
			receive();
		}
	}

	/**
	 * Does the actual poll; callers go through receiveMessages so the lock is held.
	 */
	private void receive(){

		// Without an API key there is nothing to encrypt with, so no request is made.
		if ( AppState.apiKey.equals("") ) return;

		try {

			// 암호화
			JSONObject jObj = new JSONObject();
			jObj.put( "action", "chat" );
			jObj.put( "actionType", "receive" );

			// The request body is the JSON above, AES-encrypted with the API key and hex-encoded,
			// sent as the single parameter "v".
			AesCipher cipher = new AesCipher(AppState.apiKey);
			byte [] b = cipher.encrypt(jObj.toString());
			String strT = AesCipher.toHexString(b);
			
			CookieSyncManager.createInstance(context);
			
	        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("v", strT);
		
		    HttpRequest request = new HttpRequest(context);
		    request.setUrl(serverUrl);
		    request.setCookieDomain(".chat-service.example");
		    request.setParams(params);
		    
		    request.execute();
		    
		    String result = request.toString();
			// An empty body or the literal text "null" means nothing to process.
			if( !TextUtils.isEmpty( result ) && !"null".equals(result) ){
				int ii = 0;
				JSONObject pendingPushMessage = null;
				// 서버로부터 메시지 수신
				JSONArray json = new JSONArray( result );
				Log.d( "ChatMsg", json.toString() );
				boolean pushSent = false;
				// Any exception inside this loop, such as a missing key or an unparseable regDate,
				// jumps to the outer catch, so the rest of the array is dropped while rows already
				// written stay.
				for( ii=0; ii<json.length(); ii++) {
					JSONObject jo = json.getJSONObject( ii );
					String jsonNickname = jo.getString( "nickname");
					String jsonTargetNickname = jo.getString( "targetNickname");
					String msg = jo.getString( "msg");
					String jsonArea = jo.getString("area");
					String consultV = jo.getString("consultYN");
					String consultIdxV = jo.getString("consultIdx");

					// declineCheck looks at msg and callCheck at msgType; together they separate
					// call requests from call declines.
					boolean declineCheck = "decline".equals(jo.getString("msg"));
					boolean callCheck = "call".equals(jo.getString("msgType"));

					// A delete item removes every chat row with that user on either side in the
					// same consult scope, plus the partner's chatList row, and stores nothing.
					if( jo.getString("msgType").equals("delete") ) {
						String query = "DELETE FROM chat WHERE " +
								"(userid=?" +
								" or targetid=?) " +
								"and consultYN=? and consultIdx=?;";
						AppState.database.execSQL( query, new Object[]{ jo.getString( "userid" ), jo.getString( "userid" ), consultV, consultIdxV } );

						query = "DELETE FROM chatList WHERE " +
								"targetid=?" +
								" and consultYN=? and consultIdx=?;";
						AppState.database.execSQL( query, new Object[]{ jo.getString( "userid" ), consultV, consultIdxV } );
					} else {
					// Items from blocked users are dropped with no database write and no call
					// handling.
					if( FriendBlockList.isBlocked( jo.getString("userid")) ) {
						// 차단된 사용자의 메시지는 무시
					} else {

						// Parsing and rebuilding the date means the stored string always has
						// two-digit month, day, hour, minute and second fields, whatever widths
						// the server sent.
						Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse( jo.getString( "regDate" ) );
						Calendar cal = Calendar.getInstance();
						cal.setTime( date );

						String regDt = cal.get( Calendar.YEAR ) + "-" +
								String.format("%02d", (cal.get( Calendar.MONTH ) + 1) ) + "-" +
								String.format("%02d", cal.get( Calendar.DATE )) + " " +
								String.format("%02d", cal.get( Calendar.HOUR_OF_DAY )) + ":" +
								String.format("%02d", cal.get( Calendar.MINUTE )) + ":" +
								String.format("%02d", cal.get( Calendar.SECOND ));

						// A decline with no earlier live call row is skipped; the rest of the
						// array is still handled.
						if(callCheck && declineCheck){
							Cursor curr = null;
							try {
								// Counts call rows between the sender and the current user whose
								// msg is neither "decline" nor empty, that is, calls still live.
								curr = AppState.database.query("chat", new String[]{"idx"}, "((userid=? and targetid=?) or (targetid=? and userid=?)) and msgType=? and msg!=? and msg!=?",
										new String[]{jo.getString("userid"), AppState.userId, jo.getString("userid"), AppState.userId, "call", "decline", ""}, null, null, null);
								int totalCnt = curr.getCount();
								if(totalCnt == 0){
									continue;
								}
							} finally {
								if (curr != null) {
									curr.close();
								}
							}
						}

						// Values are bound positionally, so their order must follow the chat
						// table's column order; the null lets SQLite assign idx.
						String query = "INSERT INTO chat VALUES (null" +
								",?,?,?,?,?,?,?,?,?,?,?,?" +
								",'N',?,?,?);";

						AppState.database.execSQL(query, new Object[]{
								jo.getString("userid"),
								jo.getString("nickname"),
								jo.getString("sex"),
								jo.getString("birthYear"),
								jo.getString("targetid"),
								jsonTargetNickname,
								jo.getString("targetSex"),
								jo.getString("targetBirthYear"),
								jo.getString("distance"),
								jo.getString("msgType"),
								msg,
								regDt,
								consultV,
								consultIdxV,
								jsonArea });

						// Looked up before any write to chatList; whether a row exists decides
						// between INSERT and UPDATE below.
						Cursor cursor = AppState.database.rawQuery("SELECT idx FROM chatList where targetid=? and consultYN=? and consultIdx=?",
								new String[]{ jo.getString( "userid" ), consultV, consultIdxV });

						if("call".equals(jo.getString("msgType"))){
							if(("decline").equals(msg)){
								ContentValues initialValues = new ContentValues();
								initialValues.put("msg", "");
								// After a decline, earlier live call rows get an empty msg, so a
								// repeated decline finds no live call at the check above and is
								// skipped.
								AppState.database.update("chat", initialValues, "((userid=? and targetid=?) or (targetid=? and userid=?)) and msgType=? and msg!=?", new String[]{jo.getString("userid"), AppState.userId, jo.getString("userid"), AppState.userId, "call", "decline"});
							}
						}

						if( cursor.getCount() == 0 ) {

							// The literal '1' starts the new row's counter for the first unread
							// message; the UPDATE branch adds one for each later message.
							query = "INSERT INTO chatList VALUES (null" +
									",?,?,?,?,?" +
									",'1'" +
									",?,?,?,?,?,?,?" +
									");";
							AppState.database.execSQL(query, new Object[]{
									jo.getString("userid"),
									jo.getString("nickname"),
									jo.getString("sex"),
									jo.getString("birthYear"),
									jo.getString("distance"),
									jo.getString("msgType"),
									msg,
									regDt,
									jo.getString("photoYN"),
									consultV,
									consultIdxV,
									jsonArea });
						} else {
							// chatList is keyed by the partner, so the sender's nickname, sex and
							// birth year go into the target* columns.
							query = "UPDATE chatList SET " +
									"targetNickname=?" +
									",targetSex=?" +
									",targetBirthYear=?" +
									",distance=?" +
									",unConfirmCnt=unConfirmCnt+1" +	
									",msgType=?" +
									",msg=?" +
									",regDate=?" +
									",photoYN=?" +
									",area=?" +
									" WHERE targetid=?" +
									" and consultYN=?" +
									" and consultIdx=?;";

							AppState.database.execSQL(query, new Object[]{
									jo.getString("nickname"),
									jo.getString("sex"),
									jo.getString("birthYear"),
									jo.getString("distance"),
									jo.getString("msgType"),
									msg,
									regDt,
									jo.getString("photoYN"),
									jsonArea,
									jo.getString("userid"),
									consultV,
									consultIdxV });
						}
						cursor.close();

						// 첫 번째 통화 요청만 처리
						if (!pushSent && callCheck && !declineCheck) {
							JSONObject pushMessage = new JSONObject();
							pushMessage.put("userid", jo.getString("userid"));
							pushMessage.put("nickname", jsonNickname);
							pushMessage.put("sex", jo.getString("sex"));
							pushMessage.put("birthYear", jo.getInt("birthYear"));
							pushMessage.put("distance", jo.getString("distance"));
							pushMessage.put("profilePhotoYN", jo.getString("photoYN"));
							pushMessage.put("photoYN", jo.getString("photoYN"));
							pushMessage.put("msg", jo.getString("msg"));
							pushSent = true;
							// An initialized app answers at once with a "decline" call message;
							// otherwise the request is kept for the ringing step after the loop.
							if (App.getApp(context).isInitialized()) {
								ChatManager cm = new ChatManager(context);
								// The push message carries no consult keys, so consultYN and
								// consultIdx keep their defaults.
								cm.setFromJson(pushMessage);
								cm.setMessage("call", "decline", null);
								cm.send();
							} else {
								pendingPushMessage = pushMessage;
							}
						}
					}}
				} // for

				// pendingPushMessage is only set together with pushSent, so this runs only for a
				// call that arrived while the app was not initialized.
				if (pushSent && pendingPushMessage != null) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
					// The ringing path runs only while the "push" preference is false or absent.
					boolean isPushCheck = prefs.getBoolean("push", false);
					if (!isPushCheck) {
						// With no user or device id, logs in first: an init request encrypted with
						// MainActivity.secret() sent as "p" returns a token, which then keys the
						// login request sent as "v".
						if (TextUtils.isEmpty(AppState.userId) || TextUtils.isEmpty(AppState.deviceId)) {
							try {
								AesCipher cipher1 = new AesCipher(MainActivity.secret());
								JSONObject jObj1 = new JSONObject();
								jObj1.put("action", MainActivity.initAction());
								jObj1.put("date", System.currentTimeMillis());
								String strTemp = PreferenceManager.getDefaultSharedPreferences(context).getString("ralnorix.locale", LocaleUtils.getDefaultLocaleString());
								jObj1.put("locale", strTemp);
								AppState.locale = strTemp;

								CookieSyncManager.createInstance(context);

								params = new LinkedHashMap<String, String>();
								params.put("p", AesCipher.toHexString(cipher1.encrypt(jObj1.toString())));

								request = new HttpRequest(context);
								request.setUrl(serverUrl);
								request.setCookieDomain(".chat-service.example");
								request.setParams(params);
								request.execute();

								JSONObject retJson = new JSONObject(request.toString());

								if (retJson.has("token")) {
									AppState.apiKey = retJson.getString("token");

									SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
									editor.putString("TOKEN", retJson.getString("token"));
									editor.commit();

									if (retJson.has("payType")) {
										AppState.paymentMethod = retJson.getString("payType");
									}

									if (retJson.has("talkImg")) {
										AppState.talkImageUrl = retJson.getString("talkImg");
									}
									if (retJson.has("talkCnt")) {
										AppState.talkPageSize = retJson.getInt("talkCnt");
									}
									if (retJson.has("peopleCnt")) {
										AppState.peoplePageSize = retJson.getInt("peopleCnt");
									}
									if (retJson.has("chatImg")) {
										AppState.chatImageUrl = retJson.getString("chatImg");
									}
									if (retJson.has("firstAd")) {
										AppState.adType = retJson.getString("firstAd");
									}
									if (retJson.has("photoImg")) {
										AppState.photoImageUrl = retJson.getString("photoImg");
									}
									if (retJson.has("talkImg")) {
										AppState.talkImageUrl = retJson.getString("talkImg");
									}
									if (retJson.has("talkCnt")) {
										AppState.talkPageSize = retJson.getInt("talkCnt");
									}
									if (retJson.has("peopleCnt")) {
										AppState.peoplePageSize = retJson.getInt("peopleCnt");
									}
									if (retJson.has("chatImg")) {
										AppState.chatImageUrl = retJson.getString("chatImg");
									}
									if (retJson.has("profileImg")) {
										AppState.profileImageUrl = retJson.getString("profileImg");
									}
									if (retJson.has("videoChatUrl")) {
									}
									AppState.chatHost = retJson.optString("chatHost");
									AppState.chatPort = retJson.optInt("chatPort");
									AppState.fileHost = retJson.optString("fileHost");
									AppState.filePort = retJson.optInt("filePort");
									String strProduct = Build.PRODUCT == null ? "android" : Build.PRODUCT;
									CookieSyncManager.createInstance(context);
									TelephonyManager tManager = (TelephonyManager) context
											.getSystemService(Context.TELEPHONY_SERVICE);
									String deviceId = tManager.getDeviceId();
									if (deviceId == null) {
										deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
									}

									AppState.deviceId = deviceId;
									String mobile = tManager.getLine1Number();
									String carrier = tManager.getSimOperator();
									String mobileCompany = "";
									if (carrier.contains("05"))
										mobileCompany = "SKT";
									else if (carrier.contains("08") || carrier.contains("02")
											|| carrier.contains("04"))
										mobileCompany = "KT";
									else if (carrier.contains("06"))
										mobileCompany = "LGT";
									String email = MainActivity.getGoogleAccount(context);
									jObj1 = new JSONObject();
									jObj1.put("action", "login");
									jObj1.put("deviceId", deviceId);
									jObj1.put("latitude", GeoPoint.latitude);
									jObj1.put("longitude", GeoPoint.longitude);
									jObj1.put("email", email);
									jObj1.put("mobileCompany", mobileCompany);
									jObj1.put("mobile", mobile);
									jObj1.put("device", strProduct);
									jObj1.put("version", 31);
									jObj1.put("app", "0ting");

									cipher = new AesCipher(AppState.apiKey);
									strT = AesCipher.toHexString(cipher.encrypt(jObj1.toString()));

									CookieSyncManager.createInstance(context);

									params = new LinkedHashMap<String, String>();
									params.put("v", strT);
									params.put("registId", MainActivity.getRegistId(context));
									request = new HttpRequest(context);
									request.setUrl(serverUrl);
									request.setCookieDomain(".chat-service.example");
									request.setParams(params);
									request.execute();

									JSONObject retJson1 = new JSONObject(request.toString());
									if (retJson1.getString("result").equals("success")) {

										if (retJson1.has("userid")) {
											AppState.userId = retJson1.getString("userid");
										}
										if (retJson1.has("point")) {
											AppState.point = retJson1.getInt("point");
										}
										if (retJson1.has("cash")) {
											AppState.cash = retJson1.getInt("cash");
										}
										if (retJson1.has("nickname")) {
											AppState.userNickname = retJson1.getString("nickname");
										}
										if (retJson1.has("sex")) {
											AppState.userSex = retJson1.getString("sex");
										}
										if (retJson1.has("birthYear")) {
											AppState.userBirthYear = retJson1.getInt("birthYear");
										}
										if (retJson1.has("photoYN")) {
											AppState.photoYN = retJson1.getString("photoYN");
										}
										if (retJson1.has("intro")) {
											AppState.intro = retJson1.getString("intro");
										}
										if (retJson1.has("photoDate")) {
											AppState.photoDate = retJson1.getString("photoDate");
										}
										if (retJson1.has("mobile")) {
											AppState.mobile = retJson1.getString("mobile");
										}
										if (retJson1.has("payType")) {
											AppState.paymentMethod = retJson1.getString("payType");
										}
										if (retJson1.has("videocandyunit")) {
											AppState.videoCandyUnit = String.valueOf(retJson1.getInt("videocandyunit"));
										}
										// Integer division floors the count: 50 points plus 40
										// cash gives 90 / 30 = 3, while a total of 89 gives 2.
										AppState.ticketCount = (AppState.point + AppState.cash) / 30;
										AppState.initialized = retJson1.optBoolean("isShowExtraPayment", false);
									}
								}
							} catch (Exception e) {
								// A failed login is only logged; the check below then stops the
								// ringing screen if the ids are still empty.
								e.printStackTrace();
							}
						}
						// The ringing screen opens only once both ids are known, whether set
						// earlier or by the login above.
						if (!TextUtils.isEmpty(AppState.userId) && !TextUtils.isEmpty(AppState.deviceId)) {
							RingingActivity.start(context, pendingPushMessage.getString("userid"), pendingPushMessage.getString("msg"), pendingPushMessage);
						}
					}
				}
			}

		} catch (Exception e) {
			// Network, JSON and database errors end the poll quietly; the next call to
			// receiveMessages tries again.
			e.printStackTrace();
		}
	}	

	public void send() {
		if ( AppState.apiKey.equals("") ) return;
		// Nothing is sent when the target userId is the user's own id.
		if ( !AppState.userId.equals(userId) ) {
			(new ChatSendTask( this )).execute( null, null, null );
		}
	}

	public void reportChat(){
		if ( AppState.apiKey.equals("") ) return;
		(new ChatReportHistoryTask( this )).execute( null, null, null );		
	}
	public void reportMessage(String message){
		if ( AppState.apiKey.equals("") ) return;
		(new ChatReportMessageTask( this, message )).execute( null, null, null );		
	}
	public void deleteAllChats(){
		if ( AppState.apiKey.equals("") ) return;
		(new ChatDeleteAllTask(this)).execute( null, null, null );		
	}

	public void deleteChat( String targetId ) {
		if ( AppState.apiKey.equals("") ) return;
		(new ChatDeleteTask( this, targetId )).execute( null, null, null );
	}

	/**
	 * Totals unread counts over all chatList rows; any database error yields 0.
	 */
	public int getUnConfirmCount() {

		int uncnt = 0;

		try {
			Cursor cursor = null;
			String query = "select sum(unConfirmCnt) as unConfirmCnt from chatList;";
	
			cursor = AppState.database.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				uncnt = 0;
				cursor.close();
			} else {
				
				uncnt = cursor.getInt( cursor.getColumnIndex("unConfirmCnt"));
				
				cursor.close();
			}
		} catch (Exception e) {
			uncnt = 0;
		}
		
		return uncnt;
	}	
	
	/**
	 * For an image with a file, the name is the last path segment, so "/sdcard/a/b.jpg" gives
	 * "b.jpg", and the text is replaced by "image".
	 */
	public void setMessage(String type, String text, File f) {
		String[] parts;
		if( type.equals("image") && f!=null ) {
			parts = f.toString().split("/");
			fileName = parts[parts.length-1];
			text = "image";
		}
		msgType = type;
		// text must not be null unless the type is "image" with a file. Every statement binds it
		// as a parameter, so quotes stay as typed.
		message = text;
		file = f;
	}	
	
	public void setUserInfo( String id
			, String nicknm
			, String sx
			, int    byear 
			, String dist
			, String photo
		) {
		userId = id;
		nickname = nicknm;
		sex = sx;
		birthYear = byear;
		distance = dist;
		photoYN = photo;		
	}
	
 	/**
 	 * Moves this instance into consult mode; consultYN and consultIdx then scope its rows.
 	 */
 	public void setConsultIdx(int idx) {
 		consultYN = "Y";
 		consultIdx = idx;
 	}
	
	public void setFromModel( UserSummary usersummary ) {
		setUserInfo(
				  usersummary.userId
                , usersummary.nickname
                , usersummary.sex
                , usersummary.birthYear
                , usersummary.areaName
                , usersummary.photoYN
				);  		
	}
	
	/**
	 * Fields are read in order and the first missing or mistyped key stops the rest silently, so
	 * later fields keep their earlier values.
	 */
	public void setFromJson( JSONObject jObj ) {
		try {
			userId = jObj.getString( "userid" );
			nickname = jObj.getString( "nickname" );
			sex = jObj.getString( "sex" );
			birthYear = jObj.getInt( "birthYear" );	
			distance = jObj.getString( "distance" );		
			photoYN = jObj.getString( "photoYN" );	
			consultYN = jObj.getString( "consultYN" );	
			consultIdx = jObj.getInt( "consultIdx" );	
		} catch( Exception ee ) {
			
		}
	}

	/**
	 * Clears the partner's unread counter in every consult scope and marks all messages from uid
	 * as read; with isClear it also deletes chat rows carrying the all-zero placeholder date.
	 */
	public void markConfirmed( String uid, boolean isClear ) {
		String qry = "UPDATE chatList SET unConfirmCnt=0 where targetid=?;";
		AppState.database.execSQL(qry, new Object[]{ uid });

		qry = "UPDATE chat SET confirmYN='Y' where userid=?;";
		AppState.database.execSQL(qry, new Object[]{ uid });

		if( isClear )  {
			qry = "delete from chat where regDate='0000-00-00 00:00:00';";
			AppState.database.execSQL(qry);
		}
	}

	/**
	 * Same as markConfirmed but for every partner, without the placeholder-date cleanup.
	 */
	public void markAllConfirmed() {
		String qry = "UPDATE chatList SET unConfirmCnt=0;";
		AppState.database.execSQL(qry);

		qry = "UPDATE chat SET confirmYN='Y';";
		AppState.database.execSQL(qry);
	}
}
