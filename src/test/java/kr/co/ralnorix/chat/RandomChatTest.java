/*
 * Robolectric tests of the random-chat tab. AppRun signs a member in and opens the tab, and the
 * intro screen starts ChatActivity. A Partner then opens its own socket to the chat server and
 * speaks the protocol: ":::" separates fields and "///" separates arguments. until and
 * Partner.expect call AppRun.idle between checks, because socket and file traffic answer
 * asynchronously. Assertions read ChatActivity fields and the server Store's lists of reports,
 * transcripts, images and virtual numbers. matched fills controller and chat for the rest of each
 * test.
 */
package kr.co.ralnorix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.torrinia.AppRun;
import kr.co.torrinia.AppState;
import kr.co.torrinia.MainActivity;
import kr.co.torrinia.R;
import loopback.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rchat tab against the chat socket server replacement; the partner is a second client speaking the protocol. */
@RunWith(RobolectricTestRunner.class)
public class RandomChatTest {

	/** The other member: a plain socket client of the chat server. */
	static final class Partner {
		/**
		 * Created on the server with 100 points; the bet test expects 90 after the partner loses.
		 */
		final Store.User user;
		final DataOutputStream out;
		/**
		 * Filled by the reader thread; "closed" is added once the stream ends or reading fails.
		 */
		final LinkedBlockingQueue<String> in = new LinkedBlockingQueue<String>();

		Partner(String device) throws Exception {
			// Latitude 37.5 is the value matched checks in the chat's targetLatitude.
			user = AppRun.user(device, "상대" + device, "F", 1995, 37.5, 127.0);
			user.point = 100;
			// Connects to the same host and port the app's chat uses.
			Socket s = new Socket(AppState.chatHost, AppState.chatPort);
			out = new DataOutputStream(s.getOutputStream());
			DataInputStream din = new DataInputStream(s.getInputStream());
			// readUTF pairs with the writeUTF framing used by send. The daemon flag keeps this
			// endless reader from holding the JVM open.
			Thread t = new Thread(() -> {
				try {
					while (true) in.add(din.readUTF());
				} catch (Exception e) {
					in.add("closed");
				}
			});
			t.setDaemon(true);
			t.start();
			// Login sends the user id and "lat///lon///", and must be confirmed with
			// cResult:::true before the version command.
			send("ID:::" + user.id + ":::37.5///127.0///");
			expect("cResult:::true");
			send("cmd:::appVersion:::31");
		}

		void send(String m) throws Exception {
			out.writeUTF(m);
			out.flush();
		}

		/**
		 * Polls up to 100 times, idling the app only when the queue is empty. Messages that do not
		 * start with the prefix are dropped, so a later expect cannot see them.
		 */
		String expect(String prefix) {
			for (int i = 0; i < 100; i++) {
				String m = in.poll();
				if (m == null) AppRun.idle();
				else if (m.startsWith(prefix)) return m;
			}
			fail("partner never got " + prefix);
			return null;
		}
	}

	interface Check {
		boolean ok();
	}

	/**
	 * Gives the condition at most 100 idle rounds, then asserts it.
	 */
	static void until(Check c) {
		for (int i = 0; i < 100 && !c.ok(); i++) AppRun.idle();
		assertTrue(c.ok());
	}

	/**
	 * Assumes at least one message; an empty list throws.
	 */
	static ChatMessage last(ChatActivity chat) {
		return chat.messages.get(chat.messages.size() - 1);
	}

	/**
	 * Encodes a blank bitmap of the given size as JPEG at quality 90, giving images of known
	 * dimensions.
	 */
	static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, b);
		return b.toByteArray();
	}

	ActivityController<ChatActivity> controller;
	ChatActivity chat;

	/** Signs a member in on device, opens the rchat tab, starts a chat and matches it with a new partner. */
	Partner matched(String device) throws Exception {
		// Signs the member in with 100 points, enough for the 10-point bet.
		Store.User me = AppRun.user(device, "나" + device, "M", 1990, 37.56, 126.97);
		me.point = 100;
		Activity intro = AppRun.tab(AppRun.start(device), "rchat");
		intro.findViewById(R.id.startVideoChatBtn).performClick();
		// Builds the chat screen from the intent the intro click started; setup takes it through
		// create, start and resume.
		controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
		chat = controller.get();
		// Waiting for the searching message first ensures the chat is queued before the partner
		// connects, so the two are matched.
		until(() -> chat.messages.stream().anyMatch(m -> chat.getString(R.string.msg_searching).equals(m.getText())));
		Partner p = new Partner(device + "p");
		until(() -> chat.ready);
		// The target fields come from the partner's login.
		assertEquals(p.user.id, chat.targetId);
		assertEquals(37.5, chat.targetLatitude, 0);
		// The partner receives its own match confirmation.
		p.expect("mResult:::true");
		return p;
	}

	@Test
	public void introTabStartsTheChatOnlyForAMemberAndExitsOnSecondBack() {
		AppRun.user("intro1", "인트로", "M", 1990, 37.5, 127.0);
		MainActivity main = AppRun.start("intro1");
		ChatIntroActivity intro = (ChatIntroActivity) AppRun.tab(main, "rchat");
		String userId = AppState.userId;
		// With the id cleared, the start click must be refused with the no-user toast; the id is
		// restored afterwards.
		AppState.userId = "";
		intro.findViewById(R.id.startVideoChatBtn).performClick();
		assertEquals(intro.getString(R.string.error_no_user_id), ShadowToast.getTextOfLatestToast());
		AppState.userId = userId;
		// The first back press only warns; the second one finishes the main activity.
		intro.onBackPressed();
		assertEquals(intro.getString(R.string.message_back_pressed), ShadowToast.getTextOfLatestToast());
		intro.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void matchedChatExchangesTextPhotosFistsAndCalls() throws Exception {
		Partner p = matched("chat1");
		assertEquals(chat.getString(R.string.btn_chat_quit), chat.titleChatButton.getText().toString());

		// text, both ways
		p.send("msg:::2:::안녕하세요");
		// Type 2 is a partner's text, and type 1 is this side's own text.
		until(() -> last(chat).getType() == 2 && last(chat).getText().equals("안녕하세요"));
		// The input has surrounding spaces and the protocol separators; the partner must receive
		// only the trimmed words, so typed text cannot split the message.
		chat.inputEdit.setText(" 반가워요:::/// ");
		chat.findViewById(R.id.inputSubmitBtn).performClick();
		assertEquals("msg:::2:::반가워요", p.expect("msg:::2"));
		until(() -> last(chat).getType() == 1 && last(chat).getText().equals("반가워요"));

		// own photo from the gallery: thumbnail and full size stored, name sent to the partner
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		try (FileOutputStream f = new FileOutputStream(file)) {
			f.write(jpeg(1000, 500));
		}
		Uri picked = Uri.parse("content://gallery.test/images/7");
		RoboCursor cursor = new RoboCursor();
		// The cursor answers the picked URI with the file path in its _data column.
		cursor.setColumnNames(Collections.singletonList("_data"));
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(chat.getContentResolver()).setCursor(picked, cursor);
		chat.findViewById(R.id.inputMoreBtn).performClick();
		chat.dialog.findViewById(R.id.popup_picture).performClick();
		Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// The photo name expected on the wire and in the store is the user id followed by "0".
		String name = AppState.userId + "0";
		assertEquals("msg:::5:::" + name, p.expect("msg:::5"));
		Store store = AppRun.server().store;
		assertNotNull(store.images.get("rchat/thumb_" + name));
		assertNotNull(store.images.get("rchat/" + name));
		// Own photos appear as type 4; the 1000×500 picture is shown 250 px wide.
		until(() -> last(chat).getType() == 4 && last(chat).getBitmap().getWidth() == 250);

		// the partner's photo: downloaded from the file server, shown, opened in the viewer
		try (Socket s = new Socket(AppState.fileHost, AppState.filePort)) {
			DataOutputStream up = new DataOutputStream(s.getOutputStream());
			// A file upload is a header line naming the thumbnail, then the raw JPEG; closing the
			// socket ends it.
			up.writeUTF("img:::u:::thumb_p1///0");
			up.write(jpeg(200, 100));
		}
		p.send("msg:::5:::p1");
		until(() -> last(chat).getType() == 5);
		// Builds the row's view through the adapter and clicks it, as a tap on the photo would.
		chat.chatAdapter.getView(chat.messages.size() - 1, null, chat.chatList).findViewById(R.id.item_msg).performClick();
		Intent viewer = shadowOf(chat).getNextStartedActivity();
		assertEquals(kr.co.torrinia.PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the bitmap itself, at the uploaded thumbnail's width of 200.
		assertEquals(200, ((Bitmap) viewer.getParcelableExtra("bitmap")).getWidth());

		// rock-paper-scissors for 10 points: rock beats the partner's scissors
		p.send("cmd:::rscp:::init///10");
		// A bet offer appears as type 8, preceded by the offer text.
		until(() -> last(chat).getType() == 8);
		assertEquals("10 포인트(캐시) 걸고 가위바위보", chat.messages.get(chat.messages.size() - 2).getText());
		chat.chatAdapter.getView(chat.messages.size() - 1, null, chat.chatList).findViewById(R.id.rock).performClick();
		// Choosing a fist also sends the offer back to the partner.
		p.expect("cmd:::rscp:::init///10");
		until(() -> chat.fistSent);
		p.send("cmd:::fist:::1");
		until(() -> last(chat).getType() == 9);
		// The result message is type 9.
		assertEquals("1///2///이겼습니다! 10 포인트를 받았습니다.", last(chat).getText());
		until(() -> AppState.point == 110);
		// The 10 points move from the partner to this member: 110 here, 90 there.
		assertEquals(90, p.user.point);

		// call: the partner asks, this side answers with a virtual number; then the partner's number is dialled
		shadowOf(chat.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		p.send("cmd:::call:::request///");
		String number = p.expect("cmd:::call:::response").split("///")[1];
		assertTrue(number.startsWith("050"));
		// The server must now hold exactly one virtual-number entry.
		assertEquals(1, store.list("050call").size());
		p.send("cmd:::call:::response///05099998888");
		until(() -> {
			// peek leaves the dial intent in place, so each poll sees it again.
			Intent call = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return call != null && "tel:05099998888".equals(String.valueOf(call.getData()));
		});
		// leaving the screen releases the virtual number
		controller.pause();
		// Pausing the screen must remove the server entry and clear virtualNumHeld.
		until(() -> store.list("050call").isEmpty() && !chat.virtualNumHeld);
	}

	@Test
	public void failedPhotosAndConnectionsAreReportedAndSendNothing() throws Exception {
		Partner p = matched("chat3");

		// a picked image whose provider gives no cursor
		chat.findViewById(R.id.inputMoreBtn).performClick();
		chat.dialog.findViewById(R.id.popup_picture).performClick();
		Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
		// No cursor is registered for this URI, so the path lookup fails and the internet-photo
		// error is shown.
		shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.test/images/8")));
		until(() -> chat.getString(R.string.error_photo_from_internet).equals(ShadowToast.getTextOfLatestToast()));

		// a picked file that is no image: the failure is shown and the partner gets no photo
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
		try (FileOutputStream f = new FileOutputStream(file)) {
			f.write("not a photo".getBytes());
		}
		Uri picked = Uri.parse("content://gallery.test/images/9");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList("_data"));
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(chat.getContentResolver()).setCursor(picked, cursor);
		chat.findViewById(R.id.inputMoreBtn).performClick();
		chat.dialog.findViewById(R.id.popup_picture).performClick();
		chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// Decoding the text file fails, and that failure is reported with the loading error toast.
		until(() -> chat.getString(R.string.error_photo_loading_oom).equals(ShadowToast.getTextOfLatestToast()));
		chat.inputEdit.setText("다음");
		chat.findViewById(R.id.inputSubmitBtn).performClick();
		// expect returns the first message starting with "msg:::", so a photo message sent before
		// the text would fail this check.
		assertEquals("msg:::2:::다음", p.expect("msg:::"));

		// a tall photo from the partner opens in the viewer within one binder transaction (1 MB)
		try (Socket s = new Socket(AppState.fileHost, AppState.filePort)) {
			DataOutputStream up = new DataOutputStream(s.getOutputStream());
			up.writeUTF("img:::u:::thumb_p3///0");
			up.write(jpeg(250, 1500));
		}
		// The thumbnail must be stored before the partner announces it, or the download could find
		// nothing.
		until(() -> AppRun.server().store.images.containsKey("rchat/thumb_p3"));
		p.send("msg:::5:::p3");
		until(() -> last(chat).getType() == 5);
		chat.chatAdapter.getView(chat.messages.size() - 1, null, chat.chatList).findViewById(R.id.item_msg).performClick();
		Parcel parcel = Parcel.obtain();
		shadowOf(chat).getNextStartedActivity().writeToParcel(parcel, 0);
		// The viewer intent, bitmap included, must serialize under the 1 MB binder transaction
		// size.
		assertTrue(parcel.dataSize() < 1024 * 1024);
		parcel.recycle();

		// the partner leaves; a new start whose chat host cannot be found is shown and its socket closed
		p.send("cmd:::quit:::");
		until(() -> chat.titleChatButton.getText().toString().equals(chat.getString(R.string.btn_chat_start)));
		// An unresolvable host makes the next start fail to connect.
		chat.chatHost = "nohost.invalid";
		chat.titleChatButton.performClick();
		// The error must be shown as the last message, and the socket must be closed.
		until(() -> chat.getString(R.string.error_connection).equals(last(chat).getText()) && chat.socket.isClosed());
	}

	@Test
	public void reportPartnerQuitAndOwnQuit() throws Exception {
		Partner p = matched("chat2");

		// report: refused while there is nothing to report, sent once there is
		chat.findViewById(R.id.inputMoreBtn).performClick();
		chat.dialog.findViewById(R.id.popup_report).performClick();
		// With no messages yet, the report is refused.
		assertEquals(chat.getString(R.string.error_empty_chat), ShadowToast.getTextOfLatestToast());
		p.send("msg:::2:::욕설");
		until(() -> last(chat).getType() == 2);
		chat.findViewById(R.id.inputMoreBtn).performClick();
		chat.dialog.findViewById(R.id.popup_report).performClick();
		until(() -> "신고가 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Picks this pair's report out of any left by earlier tests.
		String[] report = AppRun.server().store.<String[]> list("reports").stream().filter(r -> r[0].endsWith("/" + p.user.id)).findFirst().get();
		assertEquals(AppState.userId + "/" + p.user.id, report[0]);
		assertEquals("rchat", report[1]);
		// The report transcript puts no space after the colon, unlike the uploaded log checked
		// below.
		assertEquals("상대방:욕설\n", report[2]);

		// the partner leaves: the transcript is uploaded and the link opens a 1:1 conversation
		p.send("cmd:::quit:::");
		// The partner gets a quit message back.
		p.expect("cmd:::quit");
		until(() -> chat.titleChatButton.getText().toString().equals(chat.getString(R.string.btn_chat_start)));
		String[] log = null;
		for (String[] l : AppRun.server().store.<String[]> list("chattingLog")) {
			// Keeps the last log stored for this partner.
			if (l[1].equals(p.user.id)) log = l;
		}
		assertEquals(AppState.userId, log[0]);
		assertEquals("상대방: 욕설\n", log[2]);
		// The link is the second-to-last message and has type 0.
		int link = chat.messages.size() - 2;
		assertEquals(0, chat.messages.get(link).getType());
		chat.chatAdapter.getView(link, null, chat.chatList).findViewById(R.id.item_msg).performClick();
		Intent oneToOne = shadowOf(chat).getNextStartedActivity();
		assertEquals(kr.co.torrinia.ChatActivity.class.getName(), oneToOne.getComponent().getClassName());
		// The 1:1 conversation is opened with the partner's id inside its targetInfo JSON.
		assertEquals(p.user.id, new JSONObject(oneToOne.getStringExtra("targetInfo")).getString("userid"));

		// a new chat with Start, then own quit through the back dialog: the partner sees it
		chat.titleChatButton.performClick();
		// After Start, the chat is searching but not matched until a new partner connects.
		until(() -> chat.chatting && !chat.ready);
		Partner q = new Partner("chat2q");
		until(() -> chat.ready);
		chat.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the back dialog quits the chat; the partner receives quitNmsg and the screen
		// finishes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		q.expect("cmd:::quitNmsg");
		assertTrue(chat.isFinishing());
	}
}
