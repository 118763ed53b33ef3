/*
 * Drives the app's chat classes end to end as two or three users sharing one process and one
 * server store, switching between them with as(), which parks and restores each device's chat.db
 * and starts a fresh signed-in session. Each test sends through ChatManager, waits with waitFor
 * until the server queue or the UI reaches the expected state, then checks the stored events, the
 * chat database or the views. Pushes are simulated by building the GCM receive intent and calling
 * the service's handler on the test thread. Several tests rely on the previous as() leaving the
 * last user's MainActivity in main.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loopback.ChatServer;
import loopback.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chatting tab, the conversation, message sync, push and incoming calls against the server
 * replacement. Two users in one process: {@link #as(Store.User)} switches "devices" the way a
 * second phone would differ: a new server session (cookies cleared), the app started and signed in
 * on that device id, and the device's own chat database (chat.db is swapped per device). The app's
 * own classes do every request.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Shared across tests: the server store keeps users and queued events from earlier tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final Store store = AppRun.server().store;
	private Store.User a, b;
	/**
	 * Device id whose database currently sits at chat.db; null until the first as() call, so
	 * nothing is parked then.
	 */
	private String device;
	/**
	 * MainActivity of the user last started by as(); send() and started() use it as the sender or
	 * starting activity.
	 */
	private MainActivity main;

	@Before
	public void users() {
		AppState.resetState();
		AppState.database = null;
		// nanoTime keeps device ids unique, so users from earlier tests in the same store never
		// collide.
		String t = Long.toString(System.nanoTime());
		a = AppRun.user("a" + t, "가나", "F", 1995, 37.50, 127.00);
		b = AppRun.user("b" + t, "다라", "M", 1990, 37.60, 127.10);
		// Both start at 300 points; the first test expects a talk message to take b from 300 to
		// 270.
		a.point = b.point = 300;
	}

	@Test
	public void twoUsersExchangeTextAndPhoto() throws Exception {
		// GCM itself holds the permission the app's push receiver asks of its sender
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		// Starting a and then b gives both a session and a chat database; b stays running for the
		// send below.
		as(a);
		as(b);
		// the talk/people/consult path: ChatManager → ChatSendTask
		send(main, a, "talk", "안녕, it's me");
		waitFor(() -> ChatServer.pending(store, a.id).size() == 1);
		JSONObject e = ChatServer.pending(store, a.id).get(0);
		assertEquals(b.id, e.getString("userid"));
		assertEquals("안녕, it's me", e.getString("msg"));
		assertEquals(270, b.point);
		// From the app context, started() reads started services, so this is the push the server
		// triggered for a, carrying b's id and push type "0".
		Intent push = started(app, GcmIntentService.class);
		assertEquals(b.id, push.getStringExtra("userid"));
		assertEquals("0", push.getStringExtra("pushType"));

		as(a);
		// waitFor keeps idling until the badge on a's main screen shows one unread message.
		waitFor(() -> "1".equals(main.unConfirmCountTv.getText().toString()));
		ChatListActivity list = (ChatListActivity) AppRun.tab(main, "chatting");
		View row = row(list, 0);
		assertEquals("안녕, it's me", text(row, R.id.contentTv));
		assertEquals("1", text(row, R.id.unreadTv));
		list.confirmAllButton.performClick();
		ok();
		AppRun.idle();
		// Runs the list's handler once by hand so the rows rebuilt below reflect the confirm-all.
		list.handler.handleMessage(null);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.unreadTv).getVisibility());

		row(list, 0).performClick();
		// The row's click starts ChatActivity from main, the tab host's parent, so the next
		// started activity is read there.
		ChatActivity chat = (ChatActivity) AppRun.next(main);
		assertTrue(chat.profileView.getText().toString().startsWith("다라"));
		// Two entries in the conversation, the second being the line received from b.
		waitFor(() -> chat.messages.size() == 2);
		assertEquals("receive", chat.messages.get(1).type);
		chat.inputText.setText("반가워요");
		chat.sendButton.performClick();
		// Written under files dir, so the picked Uri points at a file the app did not create
		// itself.
		File photo = new File(app.getFilesDir(), "pick.png"); // a gallery file, outside the cache the app writes to
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		chat.menuButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_gallery).performClick();
		// A null class accepts the next started activity of any kind; here it must be the gallery
		// pick.
		Intent pick = started(chat, null);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the picker's answer as a file Uri, which makes the chat upload and send the
		// image.
		shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// b's queue holds the typed line first and the image second; the image event's msg is the
		// key the upload is kept under, with a "chat/" prefix in store.images.
		waitFor(() -> ChatServer.pending(store, b.id).size() == 2);
		List<JSONObject> toB = ChatServer.pending(store, b.id);
		assertEquals("반가워요", toB.get(0).getString("msg"));
		assertEquals("image", toB.get(1).getString("msgType"));
		assertNotNull(store.images.get("chat/" + toB.get(1).getString("msg")));
		waitFor(() -> chat.messages.size() == 4 && "sendPhoto".equals(chat.messages.get(3).type));

		// report: the last lines, the peer's labelled as the other party
		List<String[]> reports = store.list("reports");
		// The same list object is polled below, so growth past this size marks the new report.
		int before = reports.size();
		chat.menuButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_report).performClick();
		waitFor(() -> reports.size() > before);
		// Expected report body in the report row's third field: oldest line first, each prefixed
		// by the peer's or own label and ended by a newline; the photo line carries the uploaded
		// image's key.
		assertEquals("상대방:안녕, it's me\n나:반가워요\n나:" + toB.get(1).getString("msg") + "\n", reports.get(reports.size() - 1)[2]);
	}

	@Test
	public void conversationPollClosesItsCursorAndAFailedSendIsShown() throws Exception {
		as(a);
		send(main, b, "people", "첫 쪽지");
		// Opens the conversation straight from an intent with b's info, without going through the
		// list.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("targetInfo", info(b).toString())).setup().get();
		waitFor(() -> chat.messages.size() == 2);
		List<Cursor> read = new ArrayList<Cursor>();
		SQLiteDatabase before = AppState.database;
		// Reopens the same file with a cursor factory that records cursors made on the main
		// thread, and swaps it into AppState.database so the conversation's poll reads through it.
		AppState.database = SQLiteDatabase.openDatabase(before.getPath(), (db, driver, table, query) -> {
			Cursor c = new SQLiteCursor(driver, table, query);
			if (Looper.myLooper() == Looper.getMainLooper()) read.add(c);
			return c;
		}, SQLiteDatabase.OPEN_READWRITE);
		before.close();
		// One poll on the main thread must open exactly one cursor and leave it closed.
		chat.handler.handleMessage(null);
		assertEquals(1, read.size());
		assertTrue(read.get(0).isClosed());

		// a picked image gone from the cache before it is sent
		ChatManager cm = new ChatManager(chat);
		cm.setFromJson(chat.targetInfo);
		// The image file does not exist, so the send fails; the test waits for the progress dialog
		// to close and expects the send-error toast.
		cm.setMessage("image", null, new File(app.getCacheDir(), "gone.jpg"));
		cm.send();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.error_send_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatedDeclineKeepsTheRestOfTheBatch() throws Exception {
		as(a);
		as(b);
		// b's main sends a call to a, so a has a ringing call queued when it starts.
		send(main, a, "call", "room-1");
		as(a);
		// a's start drains its queue, delivering the call.
		waitFor(() -> ChatServer.pending(store, a.id).isEmpty());
		// declined twice before either answer is handled, then a line
		for (int i = 0; i < 2; i++) {
			ChatManager cm = new ChatManager(main);
			cm.setFromJson(info(b));
			cm.setMessage("call", "decline", null);
			cm.send();
		}
		// Plain sleeps, not idling, while both declines reach b's queue; gives up after 100 tries
		// rather than failing here.
		for (int i = 0; i < 100 && ChatServer.pending(store, b.id).size() < 2; i++) Thread.sleep(100);
		send(main, b, "text", "다음에 해요");
		// b's queue now holds decline, decline, then the text, three events.
		waitFor(() -> ChatServer.pending(store, b.id).size() == 3);
		as(b);
		waitFor(() -> ChatServer.pending(store, b.id).isEmpty());
		AppRun.idle();
		Cursor c = AppState.database.rawQuery("select * from chat where msg=?", new String[] { "다음에 해요" });
		// After b syncs, the text that followed the two declines is stored exactly once.
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void friendsSurviveDeleteAllAndDeleteRemovesTheConversation() throws Exception {
		// c's device id is derived from a's, so it is unique in the same way.
		Store.User c = AppRun.user("c" + a.deviceId, "마바", "F", 2000, 37.5, 127.0);
		as(a);
		send(main, b, "people", "첫 쪽지");
		send(main, c, "people", "두 번째");
		ChatListActivity list = (ChatListActivity) AppRun.tab(main, "chatting");
		waitFor(() -> list.items.size() == 2);
		ChatActivity chat = open(list, b);
		chat.menuButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_friend).performClick();
		assertEquals("친구", chat.friendLabel.getText().toString());

		// The first tap filters the list to friends, leaving only b; the second tap restores the
		// full list.
		list.friendListButton.performClick();
		AppRun.idle();
		assertEquals(1, list.items.size());
		list.friendListButton.performClick();
		list.deleteAllButton.performClick();
		ok();
		// Deleting all sends c a delete event queued after the earlier message; b, a friend, is
		// skipped.
		waitFor(() -> ChatServer.pending(store, c.id).size() == 2);
		assertEquals("delete", ChatServer.pending(store, c.id).get(1).getString("msgType"));
		list.handler.handleMessage(null);
		assertEquals(1, list.items.size());
		assertEquals(b.id, list.items.get(0).targetId);

		// The conversation's action button deletes it after the confirm, finishes the screen and
		// queues a delete event for b.
		chat.actionButton.performClick();
		ok();
		waitFor(chat::isFinishing);
		assertEquals("delete", ChatServer.pending(store, b.id).get(1).getString("msgType"));
		list.handler.handleMessage(null);
		assertEquals(0, list.items.size());
		assertEquals(View.VISIBLE, list.noticeView.getVisibility());

		// back twice leaves the app
		list.onBackPressed();
		// First back only arms the exit; main keeps running until the second back.
		assertTrue(list.pendingExit && !main.isFinishing());
		list.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void blockedSenderIsDropped() throws Exception {
		as(a);
		send(main, b, "text", "안녕");
		ChatListActivity list = (ChatListActivity) AppRun.tab(main, "chatting");
		waitFor(() -> list.items.size() == 1);
		ChatActivity chat = open(list, b);
		chat.menuButton.performClick();
		// Blocking b sets the label to the blocked text.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_block).performClick();
		assertEquals("차단됨", chat.friendLabel.getText().toString());

		as(b);
		send(main, a, "text", "답장");
		as(a);
		waitFor(() -> ChatServer.pending(store, a.id).isEmpty());
		AppRun.idle();
		// After a syncs, only a's own message is stored; the reply from the blocked sender was
		// dropped.
		assertEquals(1, AppState.database.rawQuery("select * from chat", null).getCount());
	}

	@Test
	public void pushIsShownOnceUnlessBlockedOpenOrOff() throws Exception {
		as(a);
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		push(b, "안녕");
		// A shown push produces one notification with id 1 whose text is the sender's nickname, a
		// colon and the message.
		assertEquals(1, shadowOf(nm).size());
		assertEquals("다라: 안녕", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
		nm.cancelAll();

		// the conversation with b is on screen
		ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("targetInfo", info(b).toString())).setup();
		push(b, "또");
		open.pause();
		FriendBlockList.block(app, b.id);
		push(b, "또");
		FriendBlockList.unblock(app, b.id);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push", true).commit();
		push(b, "또");
		assertEquals(0, shadowOf(nm).size());

		// device confirmation
		a.otp = "4321";
		Bundle otp = new Bundle();
		otp.putString("userid", a.id);
		otp.putString("otp", "4321");
		handle(otp);
		// An otp push matching the server's value leaves the user's otp empty.
		assertEquals("", a.otp);

		// tapping the notification opens the chatting tab
		Intent next = started(Robolectric.buildActivity(GCMRedirector.class).create().get(), MainActivity.class);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("chatting", next.getStringExtra("tab"));
	}

	@Test
	public void callRingsAndDeclineIsSent() throws Exception {
		as(a);
		as(b);
		send(main, a, "call", "room-1");
		as(a);
		// a's start sees b's queued call and starts the ringing screen with b as caller.
		Intent ring = started(main, RingingActivity.class);
		assertEquals(b.id, ring.getStringExtra("caller_id"));
		RingingActivity ringing = Robolectric.buildActivity(RingingActivity.class, ring).setup().get();
		assertTrue(ringing.nicknameTv.getText().toString().startsWith("다라"));
		waitFor(() -> "10 캔디 보유".equals(ringing.pointTv.getText().toString()));
		ringing.findViewById(R.id.btn_decline).performClick();
		waitFor(() -> !ChatServer.pending(store, b.id).isEmpty());
		JSONObject decline = ChatServer.pending(store, b.id).get(0);
		assertEquals("call", decline.getString("msgType"));
		assertEquals("decline", decline.getString("msg"));
		// Declining sends a call event with "decline" to b and leaves a's points at 300.
		assertEquals(300, a.point);
	}

	@Test
	public void timesAndUnreadRules() {
		// Noon formats as PM 12 and half past midnight as AM 12.
		assertEquals("오후 12:05", new MessageTimeFormatter("2024-03-01 12:05:00").formatAmPm(app));
		assertEquals("오전 12:30", new MessageTimeFormatter("2024-03-01 00:30:00").formatAmPm(app));
		// Built before the inserts: @Before left AppState.database null and the inserts below use
		// it.
		ChatManager cm = new ChatManager(app);
		// Unread counts 3 and 2 give a total of 5; confirming target 7 leaves 2, and confirming
		// all leaves 0.
		AppState.database.execSQL("INSERT INTO chatList VALUES (null,'7','n','F',1990,'',3,'text','m','2024-03-01 12:05:00','N','N',0,'')");
		AppState.database.execSQL("INSERT INTO chatList VALUES (null,'8','n','F',1990,'',2,'text','m','2024-03-01 12:05:00','N','Y',4,'')");
		assertEquals(5, cm.getUnConfirmCount());
		cm.markConfirmed("7", false);
		assertEquals(2, cm.getUnConfirmCount());
		cm.markAllConfirmed();
		assertEquals(0, cm.getUnConfirmCount());
	}

	@Test
	public void unreadableTimesGiveEmptyText() {
		// An unset time and an unparsable string both format to empty text in every formatter used
		// here.
		MessageTimeFormatter unset = new MessageTimeFormatter();
		assertEquals("", unset.formatAmPm(app));
		assertEquals("", unset.formatChatDateHeader(app));
		MessageTimeFormatter garbled = new MessageTimeFormatter("not a date at all");
		assertEquals("", garbled.formatElapsed(app.getResources()));
		assertEquals("", garbled.formatElapsedTime(app.getResources()));
	}

	@Test
	public void textlessPushSyncsInAColdProcess() throws Exception {
		as(b);
		as(a);
		// b deletes the conversation on its own phone: the server queues the event and pushes a type-2 push without text
		loopback.Request onB = new loopback.Request();
		onB.session = AppRun.server().sessionOf(b.id);
		// Runs the server's delete action with b's session, which queues one event for a.
		AppRun.server().action("chat/delete").handle(onB, new JSONObject().put("targetid", a.id));
		assertEquals(1, ChatServer.pending(store, a.id).size());
		AppState.apiKey = ""; // the push starts a's app process: no key in memory yet
		Bundle data = new Bundle();
		data.putString("userid", b.id);
		data.putString("msg", "");
		data.putString("pushType", "2");
		// A type-2 push with empty text must make the app sync, draining a's queue even with no
		// key in memory.
		handle(data);
		assertTrue(ChatServer.pending(store, a.id).isEmpty());
	}

	/** Runs the app as user u on u's device: a new server session and u's own chat database. */
	private void as(Store.User u) {
		// Drops work queued on the running main's handler so it does not run after the device
		// switch.
		if (main != null) main.handler.removeCallbacksAndMessages(null);
		if (AppState.database != null) AppState.database.close();
		AppState.database = null;
		File db = app.getDatabasePath("chat.db");
		// Parks the current device's chat.db under its own name; File.renameTo just returns false
		// when the source is missing, so a first-time user starts with no chat.db and gets a new
		// database.
		if (device != null) db.renameTo(app.getDatabasePath("chat-" + device + ".db"));
		app.getDatabasePath("chat-" + u.deviceId + ".db").renameTo(db);
		device = u.deviceId;
		// Clearing cookies forces a new server session for the next user.
		CookieManager.getInstance().removeAllCookies(null);
		AppState.resetState();
		main = AppRun.start(u.deviceId);
		// Checks that login finished as u before the test goes on.
		assertEquals(u.id, AppState.userId);
	}

	/** Sends as other areas do (talk, people, near, ranking, calls): ChatManager → ChatSendTask. */
	private static void send(MainActivity from, Store.User to, String type, String text) throws Exception {
		ChatManager cm = new ChatManager(from);
		cm.setFromJson(info(to));
		cm.setMessage(type, text, null);
		cm.send();
		AppRun.idle();
	}

	/**
	 * Target info in the shape setFromJson and the targetInfo extra take: blank distance, not a
	 * consult.
	 */
	private static JSONObject info(Store.User u) throws Exception {
		return new JSONObject().put("userid", u.id).put("nickname", u.nickname).put("sex", u.sex).put("birthYear", u.birthYear)
				.put("distance", "").put("photoYN", u.photoYN).put("consultYN", "N").put("consultIdx", 0);
	}

	/** Opens the conversation with u from its chat list row. */
	private ChatActivity open(ChatListActivity list, Store.User u) {
		for (int i = 0; i < list.items.size(); i++) {
			// Clicks every row whose target is u; the started conversation is then taken from
			// main.
			if (list.items.get(i).targetId.equals(u.id)) row(list, i).performClick();
		}
		return (ChatActivity) AppRun.next(main);
	}

	/** The next intent from started for cls (an activity, any when null, or a service from the app), waiting for it. */
	private Intent started(android.content.ContextWrapper from, Class<?> cls) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Reads started services when from is the app, otherwise started activities;
			// non-matching intents are consumed, and when none are left waitFor idles and tries
			// again.
			for (Intent i; (i = from == app ? shadowOf(app).getNextStartedService() : shadowOf((android.app.Activity) from).getNextStartedActivity()) != null;) {
				if (cls == null || i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private void push(Store.User from, String msg) {
		Bundle data = new Bundle();
		data.putString("userid", from.id);
		data.putString("nickname", from.nickname);
		data.putString("msg", msg);
		// Push type "0" with count 1, the shape of a chat message push.
		data.putString("pushType", "0");
		data.putString("cnt", "1");
		handle(data);
	}

	private void handle(Bundle data) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
		// Runs the service's handler synchronously on the test thread rather than through a
		// service start.
		Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	private static View row(ChatListActivity list, int i) {
		ListView lv = list.chatListView;
		// Adds the header count, since the adapter's positions are offset by the list's header
		// views.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void ok() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void waitFor(BooleanSupplier done) {
		boolean ok = done.getAsBoolean();
		// Up to 100 rounds, each idling the looper and sleeping 100 ms; the assertion fails if the
		// condition never holds.
		for (int i = 0; i < 100 && !ok; i++) {
			AppRun.idle();
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}
}
