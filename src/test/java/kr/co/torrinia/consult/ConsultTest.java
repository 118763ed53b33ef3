/*
 * Tests the consult board tab and its write form against the loopback server. Each test clears the
 * consults list, seeds members and posts directly in the store, signs in as a new member through
 * signIn, and drives the board's category buttons, footer, rows, popups and the write form.
 * Assertions read the adapter, started intents, toasts, ChatServer's pending messages and the
 * store. The me and main fields are set by signIn and used afterwards, so signIn must run before
 * any post(me, ...).
 */
package kr.co.torrinia.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.torrinia.AppRun;
import kr.co.torrinia.AppState;
import kr.co.torrinia.MainActivity;
import kr.co.torrinia.R;
import kr.co.torrinia.consult.model.Consult;
import kr.co.torrinia.consult.task.ConsultInfoTask;
import kr.co.torrinia.consult.task.DeleteConsultTask;
import loopback.AppServer;
import loopback.ChatServer;
import loopback.ConsultServer;
import loopback.Store;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

	/**
	 * Set in setUp from AppServer.start(); every helper reads its store.
	 */
	AppServer server;
	/**
	 * The store's own list: adding to it puts a post on the server, and post derives idx from its
	 * size.
	 */
	List<Object> posts;

	@Before
	public void setUp() {
		server = AppServer.start();
		posts = server.store.list("consults");
		posts.clear();
	}

	/**
	 * A male member lands on the F category and sees only the post by a woman; "my" for a member
	 * with no posts is empty and shows the notice text.
	 */
	@Test
	public void boardOpensOnTheOppositeSexAndSwitchesCategory() throws Exception {
		post(user("F"), "여자 고민", "");
		post(user("M"), "남자 고민", "");
		ConsultActivity board = signIn("M", "N");
		assertTrue(selected(board, R.id.category_F_btn));
		assertEquals(1, board.adapter.getCount());
		assertEquals("여자 고민", board.adapter.getConsult(0).content);
		board.findViewById(R.id.category_M_btn).performClick();
		idle();
		assertEquals("남자 고민", board.adapter.getConsult(0).content);
		board.findViewById(R.id.category_my_btn).performClick();
		idle();
		assertEquals(0, board.adapter.getCount());
		assertEquals(View.VISIBLE, board.noticeText.getVisibility());
	}

	@Test
	public void boardOpensOnBestWithoutAKnownSex() {
		// With an empty sex the board opens on the best category.
		assertTrue(selected(signIn("", "N"), R.id.category_best_btn));
	}

	@Test
	public void footerLoadsTheNextPageUntilTheLastOne() throws Exception {
		Store.User her = user("F");
		// 51 posts against a page of 50: the footer loads the one left, "고민 0", the oldest at
		// index 50, and then hides.
		for (int i = 0; i < 51; i++) post(her, "고민 " + i, "");
		ConsultActivity board = signIn("M", "N");
		assertEquals(50, board.adapter.getCount());
		assertEquals(View.VISIBLE, board.footerButton.getVisibility());
		board.footerButton.performClick();
		idle();
		assertEquals(51, board.adapter.getCount());
		assertEquals("고민 0", board.adapter.getConsult(50).content);
		assertEquals(View.GONE, board.footerButton.getVisibility());
	}

	@Test
	public void writeFormPrefillsFromTheLastPostAndPostsWithAPickedPhoto() throws Exception {
		// signIn comes first because post(me, ...) needs me. The old post's photo id "old" has
		// bytes stored at consult/old.
		ConsultActivity board = signIn("F", "N");
		server.store.images.put("consult/old", PNG);
		post(me, "지난 고민", "old");
		board.findViewById(R.id.category_my_btn).performClick();
		idle();
		assertEquals(1, board.adapter.getCount());
		board.findViewById(R.id.write_btn).performClick();
		ConsultWriteActivity form = (ConsultWriteActivity) AppRun.next(board);
		idle();
		assertEquals("지난 고민", form.contentEdit.getText().toString());
		// The quantity spinner preselects 15, the choco of the member's last post.
		assertEquals(15, form.quantitySpinner.getSelectedItem());
		String notice = shadowOf((android.webkit.WebView) form.findViewById(R.id.write_wv)).getLastLoadedUrl();
		// The notice URL the form's web view loaded is fetched through Loopback.rewrite and must
		// contain the writing guide text.
		assertTrue(new java.util.Scanner(new java.net.URL(loopback.Loopback.rewrite(notice)).openStream(), "UTF-8").useDelimiter("\\A").next().contains("컨설 글쓰기 안내"));
		assertTrue(server.store.images.containsKey("consult/old") && form.photoIds.contains("old"));

		// the profile-photo box stays off without a profile photo
		form.showProfileCheck.setChecked(true);
		assertFalse(form.showProfileCheck.isChecked());
		assertEquals("프로필 사진 등록 후에 체크해주세요", ShadowToast.getTextOfLatestToast());

		// remove the old photo, pick a new one
		android.widget.LinearLayout slots = (android.widget.LinearLayout) form.findViewById(R.id.attach_photo_container_ll);
		// Five photo slots: tapping a filled slot asks to remove its photo, tapping an empty one
		// opens a chooser.
		assertEquals(5, slots.getChildCount());
		slots.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.photoIds.isEmpty());
		java.io.File file = new java.io.File(form.getCacheDir(), "picked.png");
		java.nio.file.Files.write(file.toPath(), PNG);
		Uri picked = Uri.fromFile(file);
		slots.getChildAt(0).performClick();
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// Each round is three AppRun.idle calls; up to 8 rounds for the picked PNG to appear in
		// attachments.
		for (int i = 0; i < 8 && form.attachments.isEmpty(); i++) idle();
		assertEquals(1, form.attachments.size());

		// The newline and the tags are stored as typed, and the board row later shows them as
		// plain text, not rendered markup.
		form.contentEdit.setText("새 고민\n<b>입니다</b>");
		form.findViewById(R.id.submit_btn).performClick();
		idle();
		assertTrue(form.isFinishing());
		assertEquals("write", shadowOf(form).getResultIntent().getStringExtra("type"));
		// The new post is appended after the old one, hence get(1), and its uploaded photo is
		// stored under consult/ plus its name.
		ConsultServer.Post last = (ConsultServer.Post) posts.get(1);
		assertEquals("새 고민\n<b>입니다</b>", last.content);
		assertEquals(me.id, last.userId);
		assertTrue(server.store.images.containsKey("consult/" + last.photo));

		// the board reloads from the first page and shows the new post
		shadowOf(board).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
		idle();
		// The reload from the first page holds both posts, the new one first.
		assertEquals(2, board.adapter.getCount());
		assertEquals("새 고민\n<b>입니다</b>", row(board, 0, R.id.title_tv).toString());
	}

	@Test
	public void blankTextIsRefused() throws Exception {
		ConsultActivity board = signIn("M", "N");
		board.findViewById(R.id.write_btn).performClick();
		ConsultWriteActivity form = (ConsultWriteActivity) AppRun.next(board);
		form.contentEdit.setText("  \n ");
		form.findViewById(R.id.submit_btn).performClick();
		idle();
		assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(posts.isEmpty());
	}

	@Test
	public void rowsShowPhotoReviewAndProfileAndOpenThePhotoList() throws Exception {
		Store.User her = user("F");
		her.photoYN = "Y";
		her.photo = PNG;
		server.store.images.put("consult/a", PNG);
		server.store.images.put("consult/b", PNG);
		// Three posts, listed newest first: row 0 has two photos joined by "|", row 1 has a photo
		// still under review (photoConfirmYN "N"), row 2 shows the author's profile photo.
		post(her, "프로필 공개", "").showProfilePhotoYN = "Y";
		post(her, "검수 중", "a").photoConfirmYN = "N";
		post(her, "사진 두 장", "a|b");
		ConsultActivity board = signIn("M", "N");
		// The photo count is the number of "|"-separated ids, 2 here.
		assertEquals("2", row(board, 0, R.id.photo_cnt_tv));
		// A photo under review hides the picture and shows the review notice instead.
		assertEquals(View.VISIBLE, rowView(board, 1, R.id.photo_check_tv).getVisibility());
		assertEquals(View.GONE, rowView(board, 1, R.id.photo_iv).getVisibility());
		assertEquals(View.VISIBLE, rowView(board, 2, R.id.photo_iv).getVisibility());
		// The post's 15 choco is shown as "15캔디".
		assertEquals("15캔디", row(board, 0, R.id.choco_tv).toString());
		assertTrue(row(board, 0, R.id.profile_tv).toString().contains(her.nickname));
		View photo = rowView(board, 0, R.id.photo_iv);
		// Waits up to 50 rounds for the photo view to get a click listener before tapping it.
		for (int i = 0; i < 50 && !photo.hasOnClickListeners(); i++) idle();
		photo.performClick();
		Activity viewer = AppRun.next(board);
		assertTrue(viewer instanceof kr.co.torrinia.PhotoListActivity);
		// The photo list receives the whole Consult as a parcelable extra.
		assertEquals("사진 두 장", ((Consult) viewer.getIntent().getParcelableExtra("photoList")).content);
	}

	@Test
	public void deleteRemovesOwnPostAndRefusesAnothers() throws Exception {
		ConsultActivity board = signIn("M", "N");
		// Another member's post idx, kept for a direct delete attempt later.
		int theirs = post(user("F"), "남의 글", "").idx;
		post(me, "내 글", "");
		board.findViewById(R.id.category_my_btn).performClick();
		idle();
		TextView action = (TextView) rowView(board, 0, R.id.action_btn);
		assertEquals("삭제하기", action.getText().toString());
		action.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("게시물을 삭제하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, board.adapter.getCount());
		assertEquals(1, posts.size());

		DeleteConsultTask[] done = new DeleteConsultTask[1];
		// The task is run directly with the other member's idx; the callback keeps the task so its
		// outcome can be read. The server refuses, and the list still holds that one post.
		new DeleteConsultTask(board, theirs, t -> done[0] = t).execute();
		idle();
		assertFalse(done[0].isSucceeded());
		assertEquals("본인이 작성한 게시물만 삭제할 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, posts.size());
	}

	@Test
	public void replySendsAMessageWithTheConsultAndChatReadsItsPrice() throws Exception {
		Store.User her = user("F");
		int idx = post(her, "답장 주세요", "").idx;
		ConsultActivity board = signIn("M", "N");
		rowView(board, 0, R.id.action_btn).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// The popup names the reply's price, which comes from the post's choco of 15.
		assertTrue(((TextView) popup.findViewById(R.id.noticeTv)).getText().toString().contains("15"));
		((TextView) popup.findViewById(R.id.inputEt)).setText("안녕하세요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("안녕하세요", AppState.lastSentMessage);
		JSONObject sent = ChatServer.pending(server.store, her.id).get(0);
		assertEquals(idx, sent.getInt("consultIdx"));
		// The message starts with "#", the idx, a newline, "내용: " and the post text, and ends with
		// the typed reply.
		assertTrue(sent.getString("msg").startsWith("#" + idx + "\n내용: 답장 주세요\n") && sent.getString("msg").endsWith("안녕하세요"));
		// The author is credited 15 × 30 = 450 for the reply.
		assertEquals(15 * 30, her.cash);

		HashMap<String, Integer> price = new HashMap<String, Integer>();
		ConsultInfoTask[] done = new ConsultInfoTask[1];
		// ConsultInfoTask fills the map with the publishing member's id and the post's candy
		// price.
		new ConsultInfoTask(board, Integer.parseInt(her.id), "Y", idx, price, t -> done[0] = t).execute();
		idle();
		assertTrue(done[0].isSucceeded());
		assertEquals(Integer.valueOf(her.id), price.get("consultpublishingid"));
		assertEquals(Integer.valueOf(15), price.get("consultcandy"));
	}

	@Test
	public void replyGoesToTheRowsAuthorWhenTheListChangedBeforeSend() throws Exception {
		Store.User her = user("F");
		int idx = post(her, "먼저 쓴 고민", "").idx;
		ConsultActivity board = signIn("M", "N");
		rowView(board, 0, R.id.action_btn).performClick();
		Store.User newer = user("F");
		post(newer, "새 고민", "");
		board.findViewById(R.id.category_F_btn).performClick();
		idle();
		assertEquals("새 고민", board.adapter.getConsult(0).content);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(idx, ChatServer.pending(server.store, her.id).get(0).getInt("consultIdx"));
		assertTrue(ChatServer.pending(server.store, newer.id).isEmpty());
	}

	// ---- helpers

	Store.User me;
	MainActivity main;

	/** Starts the app as a new member of the given sex and returns its consult tab. */
	ConsultActivity signIn(String sex, String photoYN) {
		// A new member per call with 1000 points. lastSentMessage is cleared so a later assertion
		// cannot pass on a message left by an earlier test.
		me = user(sex);
		me.photoYN = photoYN;
		me.point = 1000;
		AppState.lastSentMessage = null;
		main = AppRun.start(me.deviceId);
		ConsultActivity board = (ConsultActivity) AppRun.tab(main, "consult");
		idle();
		return board;
	}

	static boolean selected(ConsultActivity board, int id) {
		// A category counts as selected when its text colour is 0xFFFF4785.
		return ((TextView) board.findViewById(id)).getCurrentTextColor() == 0xFFFF4785;
	}

	static View rowView(ConsultActivity board, int position, int id) {
		return board.adapter.getView(position, null, board.listView).findViewById(id);
	}

	static CharSequence row(ConsultActivity board, int position, int id) {
		return ((TextView) rowView(board, position, id)).getText();
	}

	Store.User user(String sex) {
		// System.nanoTime gives each member a distinct device id; the nickname takes its last five
		// digits.
		String device = "consult-" + System.nanoTime();
		return AppRun.user(device, "닉" + device.substring(device.length() - 5), sex, 1990, 37.5, 127.0);
	}

	/** A post stored on the server. */
	ConsultServer.Post post(Store.User author, String content, String photo) {
		ConsultServer.Post p = new ConsultServer.Post();
		// idx is one more than the list size, so later posts get larger idx and come first on the
		// board.
		p.idx = posts.size() + 1;
		p.userId = author.id;
		p.content = content;
		// Every seeded post is priced at 15 choco, which the spinner, row text, reply price and
		// cash checks rely on.
		p.choco = 15;
		p.photo = photo;
		posts.add(p);
		return p;
	}

	static void idle() {
		// Three AppRun.idle calls per step give the background work several rounds to finish.
		for (int i = 0; i < 3; i++) AppRun.idle();
	}
}
