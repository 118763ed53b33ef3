/*
 * Random chat screen between the user and a partner, with text, photos, a rock-paper-scissors game
 * with points, chat reporting and a call feature that uses a virtual number. onCreate validates
 * AppState and starts ChatConnectThread. Network threads call back into methods such as
 * showMessage, handleStatusCode and refreshPoints, which post their work to handler. Outgoing
 * commands and messages share the single-thread sendQueue. Leaving the screen releases a held
 * virtual number and, when a socket exists, queues a quit command.
 */
package kr.co.ralnorix.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.torrinia.AppState;
import kr.co.torrinia.ChatManager;
import kr.co.torrinia.CommonUtil;
import kr.co.torrinia.R;
import kr.co.torrinia.SecureFragmentActivity;
import kr.co.torrinia.common.GeoPoint;

import org.json.JSONObject;

/**
 * Chat screen backed by a socket. The chat and file hosts and ports come from AppState in
 * onCreate. Network work runs on separate threads, which post UI changes through handler.
 */
public class ChatActivity extends SecureFragmentActivity {
	ChatAdapter chatAdapter;
	Button titleChatButton;
	EditText inputEdit;
	Vibrator vibrator;

	private AlertDialog quitDialog;
	private Button submitButton, moreButton;
	private TextView titleText;

	public Socket socket;
	public DataInputStream inputStream;
	public DataOutputStream outputStream;
	Handler handler = new Handler();
	/** Runs the sends one after another, so that messages reach the server in the order they were sent. */
	final ExecutorService sendQueue = Executors.newSingleThreadExecutor();
	AlertDialog dialog;
	Context activityContext;
	int points, photoCount;
	JSONObject targetInfo;
	/**
	 * Static, so shared by every instance; onCreate copies them from GeoPoint and sendIdentity
	 * sends them.
	 */
	static Double latitude, longitude;
	String imageCheckUrl = AppState.baseUrl + "/rImgChk.php";
	private String phoneNumber = null;
	double targetLatitude = 0, targetLongitude = 0;
	String baseUrl = AppState.baseUrl;

	ArrayList<ChatMessage> messages;
	ListView chatList;
	String targetId, targetLocale, chatHost, fileHost;
	int chatPort, filePort;
	boolean debugEnabled = false;
	boolean sending = false;
	/**
	 * fistSent blocks a second throw and reported blocks a second report. onCreate resets both,
	 * along with ready and chatting.
	 */
	boolean ready, chatting, fistSent, reported, waiting, payMessage;
	boolean autoQuit;
	int quitCount = 0;
	boolean pointsUsed = false;
	String rpsFlag = "N";
	/**
	 * When true, onPause and onDestroy release the virtual number.
	 */
	boolean virtualNumHeld = false;
	String virtualNum = "";
	String callFlag = "N";



	/**
	 * Request code that onActivityResult matches to accept a picked image.
	 */
	static int pickRequestCode = 1;

	/**
	 * Shows the app name, a space, then the title; an empty title leaves a trailing space.
	 */
	void showTitle(String title) {
		if (this.titleText != null) {
			this.titleText.setText(String.format(this.getString(R.string.app_name) + " %s", new Object[] { title }));
		}
	}

	/**
	 * find() succeeds when any digit appears. A number therefore dials at once with ACTION_CALL,
	 * which needs the CALL_PHONE permission. "error" has no digit and posts the unavailable notice
	 * instead.
	 */
	private void dial(String num) {
		Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(num);
		if (matcher.find()) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
		} else {
			handler.post(new PeerUnavailableRunnable(this));
		}
	}

	private void releaseVirtualNum() {
		new VirtualNumReleaseTask(this).execute(new Void[] { null, null, null });
	}

	final String getPhoneNumber() {
		TelephonyManager phoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneManager.getLine1Number();
	}

	/** Called from the receive thread after the server moved points; the display is the main thread's. */
	final void refreshPoints() {
		handler.post(CommonUtil::refreshPointDisplay);
	}

	/** The caller's side of the call feature: the callee's virtual number, or "error". */
	void onCallFeatureResponse(String numberOrError) {
		dial(numberOrError);
	}

	void onChatFinished() {
		finish();
	}

	/**
	 * Only the width is checked. A bitmap at least max wide is scaled to width max with its aspect
	 * ratio kept, so 2000x1500 with max 1000 becomes 1000x750. Narrower bitmaps are returned
	 * unchanged.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int max) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		if (bmpWidth >= max) {
			return Bitmap.createScaledBitmap(bitmap, max, max * bmpHeight / bmpWidth, true);
		}
		return bitmap;
	}

	public void startConnection() {
		new ChatConnectThread(this).start();
	}

	/**
	 * Code 1 shows the quit button and code 0 resets the chat state; any other code goes to
	 * UndefinedStateToastRunnable. All three run on the main thread through handler.
	 */
	public void handleStatusCode(int code) {
		if (code == 1) {
			handler.post(new ShowQuitButtonRunnable(this));
		} else if (code == 0) {
			handler.post(new ResetChatStateRunnable(this));
		} else {
			handler.post(new UndefinedStateToastRunnable(this, code));
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void showMessage(int type, String text) {
		handler.post(new AddMessageRunnable(this, type, text));
	}

	public void showImageMessage(int type, String text, Bitmap bm) {
		handler.post(new AddBitmapRunnable(this, type, text, bm));
	}

	/**
	 * sendCommand and sendMessage submit different runnables to the same sendQueue, so commands
	 * and chat messages leave in the order they are called.
	 */
	public void sendCommand(String action, String type, String content) {
		sendQueue.execute(new MessageSendThread(this, action, type, content));
	}

	/** Leaves the random chat for a 1:1 conversation with the partner. */
	public void openPrivateChat() {
		if (targetInfo != null) {
			Intent intent = new Intent(this, kr.co.torrinia.ChatActivity.class);
			intent.putExtra("targetInfo", targetInfo.toString());
			startActivity(intent);
		}
	}

	/**
	 * fistCode 0 shows the already-thrown notice. Codes 1..3 are announced with a colored HTML
	 * name, sent as a fist command, and then locked by fistSent. getFistName indexes its array
	 * directly, so only 1..3 may reach it.
	 */
	public void sendFist(int fistCode) {
		if (fistCode == 0) {
			showMessage(3, "이미 가위바위보를 내셨습니다");
		} else {
			if (fistSent) {
				showMessage(3, "이미 가위바위보를 내셨습니다");
				return;
			}
			showMessage(7, "<font color=#EE5B78>" + getFistName(fistCode) + "</font>"
					+ "를 냈습니다");
			sendCommand("cmd", "fist", fistCode + "");
			this.fistSent = true;
		}
	}

	public void sendMessage(String action, String type, String content) {
		sendQueue.execute(new SendSocketThread(this, action, type, content));
	}

	public String getFistName(int fistCode) {
		String[] fistNames = { null, "가위", "바위", "보" };
		return fistNames[fistCode];
	}

	/**
	 * Builds a transcript that labels types 1 and 4 as 나 and types 2 and 5 as 상대방, and writes
	 * photo types 4 and 5 as [사진]; other types are left out. A type 1 "hi" followed by a type 5
	 * photo gives 나:hi and 상대방:[사진], each on its own line. An empty transcript only shows a toast
	 * and leaves reported false, so a later try can still succeed.
	 */
	public void reportChat() {
		if (!reported) {
			StringBuilder builder = new StringBuilder();
			Iterator<ChatMessage> iterator = messages.iterator();
			while (iterator.hasNext()) {
				ChatMessage message = iterator.next();
				int type = message.getType();
				if (type == 4 || type == 1) {
					builder.append("나:" + (type == 4 ? "[사진]" : message.getText()) + "\n");
				} else if (type == 2 || type == 5) {
					builder.append("상대방:" + (type == 5 ? "[사진]" : message.getText()) + "\n");
				}
			}
			String chatText = builder.toString();
			if (chatText.equals("")) {
				Toast.makeText(activityContext, getString(R.string.error_empty_chat), Toast.LENGTH_SHORT).show();
			} else {
				ChatManager manager = new ChatManager(activityContext);
				manager.setFromJson(targetInfo);
				manager.reportMessage(chatText);
				reported = true;
			}
		} else {
			showMessage(3, getString(R.string.error_already_reported));
		}
	}

	public void requestVirtualNum() {
		new VirtualNumRequestTask(this).execute(new Void[] { null, null, null });
	}

	/**
	 * Content is the latitude, the longitude and then each badge key, with every part followed by
	 * ///. For example, 37.5, 127.0 and key a give 37.5///127.0///a///. A null coordinate appears
	 * as the text null. Iterating a synchronizedMap requires holding its lock, which is why the
	 * loop sits in a synchronized block.
	 */
	public void sendIdentity() {
		String identityCode = AppState.userId;
		StringBuffer buffer = new StringBuffer();
		buffer.append("" + latitude);
		buffer.append("///");
		buffer.append("" + longitude);
		buffer.append("///");
		synchronized (AppState.badgeCounts) {
			Set<String> keys = AppState.badgeCounts.keySet();
			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				buffer.append(key);
				buffer.append("///");
			}
		}
		if (debugEnabled)
			Log.e("ID", identityCode + ":::" + buffer.toString());
		sendCommand("ID", identityCode, buffer.toString());
	}

	public void startMessageLoop() {
		new MessageReceiveThread(this).start();
	}

	public void clearMessages() {
		handler.post(new ClearMessagesRunnable(this));
	}

	/**
	 * Closes the input, then the output, then the socket, skipping any that are null; exceptions
	 * are swallowed.
	 */
	public void closeStreams() {
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
	}

	/**
	 * A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe. The
	 * time is in the device's default zone.
	 */
	public String getTimestamp() {
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		return timeFormat.format(new Date());
	}

	public void sendChatLog() {
		new ChattingLogTask(this).execute(new Void[] { null, null, null });
	}

	/**
	 * Marks the points as used, announces the stake and a type 8 message with 0, then refreshes
	 * the point display.
	 */
	public void onPointsPlaced() {
		pointsUsed = true;
		showMessage(7, points + " 포인트(캐시) 걸고 가위바위보");
		showMessage(8, "0");
		refreshPoints();
	}

	public boolean isChatting() {
		return chatting;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
			Uri returnUri = data.getData();
			String[] filePathColumn = { "_data" };
			Cursor cursor = getContentResolver().query(returnUri, filePathColumn, null, null, null);
			String imagePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0)
					imagePath = cursor.getString(columnIndex);
				cursor.close();
			}
			if (imagePath != null && !imagePath.contains("https://") && !imagePath.contains("http://"))
				new SendPhotoTask(this, imagePath, 0).execute(new Void[0]);
			else {
				handler.post(new InternetPhotoErrorRunnable(this));
			}
		}
	}

	/**
	 * The dialog message depends on chatting; quitting goes through QuitDialogListener.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.title_quit_rchat));
		if (chatting)
			builder.setMessage(getString(R.string.msg_quit_rchat_in_progress));
		else
			builder.setMessage(getString(R.string.msg_quit_rchat));
		builder.setPositiveButton(R.string.btn_chat_quit, new QuitDialogListener(this));
		builder.setNegativeButton(R.string.btn_cancel, new DismissDialogListener(this));
		quitDialog = builder.create();
		quitDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_random_chat);

		payMessage = getIntent().getBooleanExtra("isPayMsg", false);

		chatting = false;
		ready = false;
		reported = false;
		fistSent = false;

		photoCount = 0;
		latitude = GeoPoint.latitude;
		longitude = GeoPoint.longitude;
		activityContext = this;
		targetId = "";
		// Created as a synchronizedMap if absent, because sendIdentity iterates it under its own
		// lock.
		if (AppState.badgeCounts == null)
			AppState.badgeCounts = Collections.synchronizedMap(new HashMap<>());
		// Either failure calls finish and skips the view setup below, so fields such as messages
		// stay null.
		if (AppState.userId == null || AppState.userId.equals("")) {
			Toast.makeText(activityContext, R.string.error_no_user_id, Toast.LENGTH_SHORT).show();
			finish();
		} else if ("".equals(AppState.chatHost) || AppState.chatHost == null || "".equals(AppState.fileHost)
				|| AppState.fileHost == null || AppState.chatPort == 0 || AppState.filePort == 0) {
			Toast.makeText(activityContext, R.string.error_no_chat_host, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			this.chatHost = AppState.chatHost;
			this.chatPort = AppState.chatPort;
			this.fileHost = AppState.fileHost;
			this.filePort = AppState.filePort;

			quitDialog = null;
			this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			this.titleText = (TextView) findViewById(R.id.titleProfileTv);
			this.showTitle("");
			this.titleChatButton = (Button) findViewById(R.id.titleChatBtn);
			this.submitButton = (Button) findViewById(R.id.inputSubmitBtn);
			this.moreButton = (Button) findViewById(R.id.inputMoreBtn);
			this.chatList = (ListView) findViewById(R.id.chattingLv);
			this.messages = new ArrayList<ChatMessage>();
			this.chatAdapter = new ChatAdapter(this, this.messages);
			this.chatList.setAdapter(chatAdapter);
			this.inputEdit = (EditText) findViewById(R.id.inputEt);
			this.moreButton.setOnClickListener(new AttachMenuClickListener(this));
			this.inputEdit.setOnClickListener(new ScrollToBottomListener(this));
			this.submitButton.setOnClickListener(new SendClickListener(this));
			this.titleChatButton.setOnClickListener(new QuitButtonListener(this));
			// Connecting comes last, after the list, adapter and listeners exist.
			startConnection();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause runs releaseVirtualNum under the same flag.
		if (virtualNumHeld)
			releaseVirtualNum();
		// QuitThread only queues the quit command on sendQueue, so the send itself happens off the
		// main thread.
		if (socket != null)
			new QuitThread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (virtualNumHeld)
			releaseVirtualNum();
	}
}
