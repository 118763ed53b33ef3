/*
 * Exercises the talk tab against the loopback store. Each test seeds talks straight into
 * store.list("talk") and members placed a given distance north of a fixed device position, opens
 * the app as one member, then reads the tab's talkItems, adapter rows, dialogs, toasts and started
 * intents. GeoPoint's static latitude and longitude stand for the device position and are set in
 * setUp before any activity reads them. The static devices counter gives every member a new device
 * id across the run, since setUp clears only the talk list. AppState is reset before and after
 * each test.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.torrinia.common.GeoPoint;

import loopback.ChatServer;
import loopback.Store;
import loopback.TalkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The talk board tab: filters, paging, rows, delete, message, photo viewer, write, back. */
@RunWith(RobolectricTestRunner.class)
public class TalkBoardTest {

	/**
	 * Shared by all tests and only ever incremented, so device ids run talk-1, talk-2 and so on
	 * without repeats.
	 */
	private static int devices;
	private Store store;
	private MainActivity main;

	@Before
	public void setUp() {
		AppState.resetState(); // first use of AppState resets the position too
		store = AppRun.server().store;
		// Only talks are cleared; members are not touched here.
		store.list("talk").clear();
		// Set after resetState so the reset cannot overwrite the position the distance filters
		// measure from.
		GeoPoint.latitude = 37.5;
		GeoPoint.longitude = 127.0;
	}

	@After
	public void reset() {
		AppState.resetState();
	}

	/** A member about km kilometres north of the device. */
	private Store.User user(String nickname, String sex, double km) {
		// One degree of latitude is taken as 111.2 km, so km = 2 gives 37.5 + 0.018 ≈ 37.518 with
		// longitude unchanged, a purely north-south distance. The prefix increment runs before
		// concatenation, so the first member is talk-1.
		return AppRun.user("talk-" + ++devices, nickname, sex, 1995, 37.5 + km / 111.2, 127.0);
	}

	private TalkServer.Talk post(Store.User u, String content) {
		List<TalkServer.Talk> talks = store.list("talk");
		TalkServer.Talk t = new TalkServer.Talk();
		// idx is one more than the list size, so later posts get larger idx; the board lists them
		// newest first, e.g. "내 글" (idx 5) above "40km 글" (idx 4).
		t.idx = talks.size() + 1;
		t.userId = u.id;
		t.content = content;
		// The talk carries its author's position, which the distance filters compare with the
		// device position.
		t.latitude = u.latitude;
		t.longitude = u.longitude;
		talks.add(t);
		return t;
	}

	/**
	 * Starts the app as this member and takes the activity under the talk tab; the extra idle lets
	 * the first list load finish.
	 */
	private TalkActivity open(Store.User me) {
		main = AppRun.start(me.deviceId);
		TalkActivity talk = (TalkActivity) AppRun.tab(main, "talk");
		AppRun.idle();
		return talk;
	}

	private static List<String> contents(TalkActivity talk) {
		List<String> out = new ArrayList<String>();
		for (TalkPostItem item : talk.talkItems) out.add(item.content);
		return out;
	}

	private static void click(TalkActivity talk, int buttonId) {
		talk.findViewById(buttonId).performClick();
		AppRun.idle();
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so each call reflects the item
	 * now at that position.
	 */
	private static View row(TalkActivity talk, int position) {
		return talk.talkAdapter.getView(position, null, talk.talkList);
	}

	@Test
	public void filtersByDistanceAndOwnerAndRestoresTheCategory() {
		// commit writes synchronously, so the value is stored before any activity below reads
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ralnorix.locale.index", 1).commit();
		Store.User me = user("톡주인", "M", 0);
		post(user("근처", "F", 2), "2km 글");
		post(user("동네", "F", 8), "8km 글");
		post(user("시내", "M", 16), "16km 글");
		post(user("지방", "F", 40), "40km 글");
		post(me, "내 글");
		TalkActivity talk = open(me);
		// With no filter all five talks appear, in idx order from newest to oldest.
		assertEquals(Arrays.asList("내 글", "40km 글", "16km 글", "8km 글", "2km 글"), contents(talk));
		// Each wider filter adds the next ring: 5km keeps the 2km talk, 10km adds 8km, 20km adds
		// 16km. The member's own talk stays in every filter, and "my" leaves only it.
		click(talk, R.id.category_5km);
		assertEquals(Arrays.asList("내 글", "2km 글"), contents(talk));
		click(talk, R.id.category_10km);
		assertEquals(Arrays.asList("내 글", "8km 글", "2km 글"), contents(talk));
		click(talk, R.id.category_20km);
		assertEquals(Arrays.asList("내 글", "16km 글", "8km 글", "2km 글"), contents(talk));
		click(talk, R.id.category_my);
		assertEquals(Arrays.asList("내 글"), contents(talk));

		// A new TalkActivity opens on "my", so the last chosen category carries over to a fresh
		// activity.
		TalkActivity again = Robolectric.buildActivity(TalkActivity.class).setup().get();
		AppRun.idle();
		assertEquals("my", again.category);
		assertEquals(Arrays.asList("내 글"), contents(again));

		// Latitude 0 counts as no known position: a distance filter then shows the location error
		// and leaves the list empty.
		GeoPoint.latitude = 0;
		click(again, R.id.category_5km);
		assertEquals(again.getString(R.string.error_location), again.noticeText.getText().toString());
		assertTrue(again.talkItems.isEmpty());
	}

	@Test
	public void footerLoadsTheNextPage() {
		Store.User author = user("수다쟁이", "F", 1);
		// 25 talks: the first page holds 20, the footer fetches the remaining 5 and then hides
		// because nothing is left.
		for (int i = 1; i <= 25; i++) post(author, "글 " + i);
		TalkActivity talk = open(user("독자", "M", 0));
		assertEquals(20, talk.talkItems.size());
		assertEquals(View.VISIBLE, talk.footerButton.getVisibility());
		talk.footerButton.performClick();
		AppRun.idle();
		assertEquals(25, talk.talkItems.size());
		// The last item is the oldest talk, idx 1, since pages run from newest to oldest.
		assertEquals("글 1", talk.talkItems.get(24).content);
		assertEquals(View.GONE, talk.footerButton.getVisibility());
	}

	@Test
	public void rowShowsAuthorAgeDistanceAndPhoto() {
		// Placed 3.5 km away and shown as "3km", so the displayed distance drops the fraction; the
		// angle brackets must appear in the summary as typed.
		TalkServer.Talk photo = post(user("사진<러>", "F", 3.5), "사진 글");
		photo.photo = "p1.png";
		Store.User me = user("보는이", "M", 0);
		post(me, "내 글");
		TalkActivity talk = open(me);
		// Row 0 is the viewer's own, newer talk; row 1 is the photo talk.
		View mine = row(talk, 0), other = row(talk, 1);
		String summary = ((TextView) other.findViewById(R.id.profileTv)).getText().toString();
		assertTrue(summary, summary.contains("사진<러>, " + CommonUtil.getAge(1995) + "세 3km"));
		assertEquals(View.VISIBLE, other.findViewById(R.id.contentIv).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.contentIv).getVisibility());
		// Another member's row offers the send button, the viewer's own row offers delete.
		assertEquals(talk.getString(R.string.btn_send_talk), ((Button) other.findViewById(R.id.actionBtn)).getText().toString());
		assertEquals(talk.getString(R.string.btn_delete_talk), ((Button) mine.findViewById(R.id.actionBtn)).getText().toString());
	}

	@Test
	public void deleteOwnTalk() {
		Store.User me = user("지우개", "M", 0);
		post(me, "지울 글");
		TalkActivity talk = open(me);
		row(talk, 0).findViewById(R.id.actionBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(store.list("talk").isEmpty());
		assertTrue(talk.talkItems.isEmpty());
		assertEquals(talk.getString(R.string.message_message_deleted), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Both deletes are confirmed before any idle, so the second starts while the first is pending.
	 * The row views were captured beforehand, and each delete must remove the talk whose button
	 * was tapped, not whatever sits at that position once the first removal lands.
	 */
	@Test
	public void secondDeleteWhileTheFirstIsInFlightRemovesTheTappedTalk() {
		Store.User me = user("두번지우개", "M", 0);
		post(me, "먼저 쓴 글");
		post(me, "나중 쓴 글");
		TalkActivity talk = open(me);
		View newer = row(talk, 0), older = row(talk, 1);
		newer.findViewById(R.id.actionBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		older.findViewById(R.id.actionBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 30 idles for both removals to reach the list.
		for (int i = 0; i < 30 && !talk.talkItems.isEmpty(); i++) AppRun.idle();
		assertTrue(store.list("talk").isEmpty());
		assertTrue(talk.talkItems.isEmpty());
		assertEquals(talk.getString(R.string.message_message_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageAnAuthorGoesThroughTheChatSendPath() throws Exception {
		Store.User author = user("글쓴이", "F", 2);
		post(author, "말 걸어주세요");
		Store.User me = user("말거는이", "M", 0);
		me.point = 100;
		TalkActivity talk = open(me);
		row(talk, 0).findViewById(R.id.actionBtn).performClick();
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.inputEt)).setText("안녕하세요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ChatServer.pending returns messages queued for the author; the loop waits up to 20 idles
		// for the first one.
		for (int i = 0; i < 20 && ChatServer.pending(store, author.id).isEmpty(); i++) AppRun.idle();
		JSONObject sent = ChatServer.pending(store, author.id).get(0);
		// The queued message carries the sender's id, the type "talk" and the typed text.
		assertEquals(me.id, sent.getString("userid"));
		assertEquals("talk", sent.getString("msgType"));
		assertEquals("안녕하세요", sent.getString("msg"));
		assertEquals("안녕하세요", AppState.lastSentMessage);
	}

	@Test
	public void photoOpensTheZoomViewer() throws Exception {
		Store.User author = user("찍사", "F", 1);
		TalkServer.Talk t = post(author, "풍경");
		t.photo = "v1.png";
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// A real 60x40 PNG is stored under talk/v1.png so the viewer has bytes to decode.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		store.images.put("talk/v1.png", png.toByteArray());
		TalkActivity talk = open(user("구경꾼", "M", 0));
		row(talk, 0).findViewById(R.id.contentIv).performClick();
		Intent shown = Shadows.shadowOf(talk).peekNextStartedActivity();
		// The viewer is started with the image URL built from AppState.talkImageUrl and the talk's
		// photo name.
		assertEquals(AppState.talkImageUrl + "v1.png", shown.getStringExtra("url"));
		PhotoViewerActivity viewer = (PhotoViewerActivity) AppRun.next(talk);
		// Waits up to 30 idles for the downloaded image to be set on the photo view.
		for (int i = 0; i < 30 && viewer.photoView.getDrawable() == null; i++) AppRun.idle();
		assertNotNull(viewer.photoView.getDrawable());
	}

	@Test
	public void writeWithPhotoReloadsTheBoard() throws Exception {
		Store.User me = user("작가", "F", 0);
		post(me, "예전 글");
		TalkActivity talk = open(me);
		talk.writeButton.performClick();
		TalkWriteActivity write = (TalkWriteActivity) AppRun.next(talk);
		// The write screen is prefilled with the text of the member's last talk.
		assertEquals("예전 글", write.inputText.getText().toString());

		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		write.attachButton.performClick();
		Intent chooser = Shadows.shadowOf(write).getNextStartedActivityForResult().intent;
		// as galleries answer: a content Uri whose provider gives no DATA column
		Uri gallery = Uri.parse("content://gallery.test/picked/1");
		// registerInputStream answers openInputStream for that Uri with the file's bytes, so the
		// write screen can reach the image only through the ContentResolver.
		Shadows.shadowOf(write.getContentResolver()).registerInputStream(gallery, new FileInputStream(picked));
		// Hands the chooser's result to the write screen as if the user had picked the image.
		Shadows.shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gallery));
		for (int i = 0; i < 20 && !write.photoAttached; i++) AppRun.idle();
		// The attach label shows a generated name starting with pick_ rather than the picked
		// file's name.
		assertTrue(write.attachText.getText().toString().contains("pick_"));

		write.inputText.setText("새 글");
		write.writeButton.performClick();
		for (int i = 0; i < 20 && !write.isFinishing(); i++) AppRun.idle();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(write).getResultCode());
		// The new talk is appended after the seeded one, hence get(1); its photo bytes were stored
		// under talk/ plus the stored photo name.
		TalkServer.Talk stored = (TalkServer.Talk) store.list("talk").get(1);
		assertEquals("새 글", stored.content);
		assertTrue(store.images.get("talk/" + stored.photo).length > 0);

		talk.onActivityResult(0, Shadows.shadowOf(write).getResultCode(), null); // as the tab host routes it
		AppRun.idle();
		// After the reload the new talk comes first.
		assertEquals(Arrays.asList("새 글", "예전 글"), contents(talk));
	}

	@Test
	public void attachingAFileThatIsNoImageIsReportedAndNotSent() throws Exception {
		TalkActivity talk = open(user("글만", "M", 0));
		talk.writeButton.performClick();
		TalkWriteActivity write = (TalkWriteActivity) AppRun.next(talk);
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.txt");
		FileOutputStream out = new FileOutputStream(picked);
		out.write("사진 아님".getBytes("UTF-8"));
		out.close();
		write.attachButton.performClick();
		Intent chooser = Shadows.shadowOf(write).getNextStartedActivityForResult().intent;
		// A file Uri pointing at text: decoding fails, an error toast appears, and the photo stays
		// unattached.
		Shadows.shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Stops at the first toast, waiting at most 20 idles.
		for (int i = 0; i < 20 && ShadowToast.shownToastCount() == 0; i++) AppRun.idle();
		assertEquals("이미지를 불러오는 중 오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(write.photoAttached);
		assertFalse(write.attachText.getText().toString().contains("memo.txt"));
	}

	@Test
	public void writeRefusesEmptyTextAndGuardsTheProfilePhotoBox() {
		Store.User me = user("빈손", "M", 0);
		TalkActivity talk = open(me);
		talk.writeButton.performClick();
		TalkWriteActivity write = (TalkWriteActivity) AppRun.next(talk);
		// Whitespace-only text counts as empty: a toast appears and nothing reaches the store.
		write.inputText.setText("   ");
		write.submit(null);
		AppRun.idle();
		assertEquals(write.getString(R.string.error_talk_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(store.list("talk").isEmpty());

		// With no profile photo, ticking the box unchecks it at once and shows the hint toast.
		write.profileCheck.setChecked(true);
		assertFalse(write.profileCheck.isChecked());
		assertEquals("프로필 사진 등록 후에 체크해주세요", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writeScreenBridgesOpenTheStorePageForAnAppWithoutLauncher() {
		TalkActivity talk = open(user("앱실행", "M", 0));
		talk.writeButton.performClick();
		TalkWriteActivity write = (TalkWriteActivity) AppRun.next(talk);
		// Both write screens' web bridges, the talk one and the face-talk one, must open the
		// market page when asked to run a package that has no launch activity.
		String app = MoreTest.appWithoutLauncher(write);
		new TalkWriteActivity.WebAppInterface(write, write).application(app);
		assertEquals("market://details?id=" + app, Shadows.shadowOf(write).getNextStartedActivity().getDataString());
		FaceTalkWriteActivity faceWrite = Robolectric.buildActivity(FaceTalkWriteActivity.class).setup().get();
		AppRun.idle();
		new WebInterfaceClient(faceWrite, faceWrite).application(app);
		assertEquals("market://details?id=" + app, Shadows.shadowOf(faceWrite).getNextStartedActivity().getDataString());
	}

	@Test
	public void backTwiceExits() {
		TalkActivity talk = open(user("나가기", "F", 0));
		// The first back press only shows a toast; the second finishes the hosting MainActivity,
		// not just the tab.
		talk.onBackPressed();
		assertEquals(talk.getString(R.string.message_back_pressed), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		talk.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
