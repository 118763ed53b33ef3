/*
 * Shows an incoming call over the lock screen. start packs the caller id, the room id and the
 * caller's JSON into an intent. parseIntent reads them back, and showCaller shows the nickname,
 * age, distance, avatar and point balance. Accepting clears the matching chat row's message in
 * AppState.database and closes the screen. Rejecting, or leaving in any other way, sends a decline
 * on a background thread.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

public class RingingActivity extends Activity {
	private final static String TAG = RingingActivity.class.getSimpleName();
	private String callerId;
	private String roomId;
	/**
	 * Set true in onCreate and cleared by stopRinging; nothing else here reads it.
	 */
	private boolean ringing;

	JSONObject target;

	ImageView avatarIv;
	TextView nicknameTv;
	TextView pointTv;

	private boolean answered = false;
	/**전화를 받을때 띄워지는 화면*/
	public static void start(Context context, String callerId, String roomId, JSONObject target) {
		Intent intent = new Intent(context, RingingActivity.class);
		// NEW_TASK lets this start from a context that is not an Activity, such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("caller_id", callerId);
		intent.putExtra("room_id", roomId);
		// The JSON travels as a string and is parsed again in parseIntent.
		intent.putExtra("target", target.toString());

		context.startActivity(intent);
	}
	/**전화온 유저 정보 파싱*/
	private boolean parseIntent(Intent intent) {
		roomId = intent.getStringExtra("room_id");
		callerId = intent.getStringExtra("caller_id");
		try {
			// A malformed target string is logged and leaves target unchanged, which on the first
			// parse means null.
			target = new JSONObject(intent.getStringExtra("target"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A false result makes onCreate and onNewIntent show an error and finish.
		return roomId != null && callerId != null && target != null;
	}
	/**수신전화화면 초기화*/
	private void initViews() {
		avatarIv = (ImageView) findViewById(R.id.avatarIv);
		nicknameTv = (TextView) findViewById(R.id.nicknameTv);
		pointTv = (TextView) findViewById(R.id.point_tv);
	}
	/**수신받은 유저 정보 등록*/
	private void showCaller() {
		// A missing userid, sex, nickname, birthYear or profilePhotoYN throws, and the remaining
		// steps, including the point fetch, are skipped.
		try {
			String userId = target.getString("userid");
			String sex = target.getString("sex");
			String profileUrl;
			int defaultImage;
			String displayText;

			String nicknameHtml;
			if (sex.equals("M")) {
				// htmlEncode keeps markup in the nickname from being interpreted by Html.fromHtml;
				// any sex other than "M" gets the female colour and default avatar.
				nicknameHtml = "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(target.getString("nickname")) + "</font> ";
				defaultImage = R.drawable.avatar_m;
			} else {
				nicknameHtml = "<font color=\"#fa5085\">" + TextUtils.htmlEncode(target.getString("nickname")) + "</font> ";
				defaultImage = R.drawable.avatar_f;
			}

			// Counts the birth year as 1, so a birthYear 30 years back gives 31.
			int age = Calendar.getInstance().get(Calendar.YEAR) - target.getInt("birthYear") + 1;
			// distance is optional and adds an empty string when absent.
			displayText = nicknameHtml + getString(R.string.age_postfix, age) + " " + target.optString("distance", "");

			nicknameTv.setText(Html.fromHtml(displayText));

			profileUrl = AppState.profileImageUrl+Base64.encodeToString(userId.getBytes(), Base64.DEFAULT).replace("\n", "")+"&type=thumbNail";

			if(target.get("profilePhotoYN").equals("Y")) {
				Glide.with(this)
						.load(profileUrl)
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(avatarIv);
			} else {
				Glide.with(this)
						.load(Integer.valueOf(defaultImage))
						.dontAnimate()
						.into(avatarIv);
			}

			// The caller's point balance is fetched asynchronously and delivered to
			// RingingCoinListener.
			new UserPointFetchTask(this, userId, new RingingCoinListener(this)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 벨소리 끝냄*/
	private void stopRinging() {
		if (ringing) {
			ringing = false;
		}
	}
	/**수신거부 보내줌*/
	private void sendReject() {
		// answered makes accept and decline mutually exclusive: once either has run, the other
		// does nothing. This is why the decline in onDestroy does nothing after a call was
		// accepted.
		if (!answered) {
			answered = true;
			// The decline runs on a new thread, off the UI thread.
			new Thread(new RingingDeclineRunnable(this)).start();
		}
	}
	/**받기버튼을 눌렀을때 콜을 받아줌*/
	private void acceptCall() {
		if (!answered) {
			answered = true;
			LogUtils.debug(TAG, "acceptVideoCall=" + roomId);
			ContentValues dbvalues = new ContentValues();
			dbvalues.put("msg", "");
			// Rows of "chat" whose msg equals the room id get msg emptied.
			AppState.database.update("chat", dbvalues, "msg=?", new String[] { roomId });
			// finish leads to onDestroy, whose sendReject then does nothing because answered is
			// already true.
			finish();
		}
	}

	public void onAccpet(View v) {
		stopRinging();
		Log.i("Ringing", "DeviceId="+ AppState.deviceId);
		acceptCall();
	}

	public void onReject(View v) {
		stopRinging();
		// The block button first blocks the caller and shows the result text, then declines like a
		// plain reject.
		if (v.getId() == R.id.btn_block){
			ToastUtils.showToastText(this, FriendBlockList.blockUser(this, callerId));
		}
		sendReject();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored, so the call must be accepted or rejected with a button.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_call_dialog);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);
		ringing = true;

		if (!parseIntent(getIntent())) {
			ToastUtils.showToastText(this, "잘못된 접근입니다.");
			finish();
		} else {
			initViews();
			showCaller();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy. After acceptCall or an earlier reject it does nothing; otherwise,
		// including finish after an invalid intent, it sends a decline.
		sendReject();
		super.onDestroy();
		stopRinging();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!parseIntent(intent)) {
			ToastUtils.showToastText(this, "잘못된 접근입니다.");
			finish();
		} else {
			// Views are already bound, so only showCaller runs again for the new call's data;
			// answered keeps its value.
			showCaller();
		}
	}
}
