package kr.co.torrinia.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kr.co.torrinia.AppState;
import kr.co.torrinia.R;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.consult.model.Consult;
import kr.co.torrinia.consult.task.ConsultInfoTask;
import kr.co.torrinia.consult.task.DeleteConsultTask;
import loopback.AppServer;
import loopback.ConsultServer;
import loopback.Store;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

	AppServer server;
	List<Object> posts;

	@Before
	public void setUp() {
		server = AppServer.start();
		posts = server.store.list("consults");
		posts.clear();
	}

	@Test
	public void boardOpensOnTheOppositeSexAndSwitchesCategory() throws Exception {
		signIn("M", "N");
		post(user("F"), "여자 고민", "");
		post(user("M"), "남자 고민", "");
		ConsultActivity board = board();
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
		// without a known sex the board opens on "best"
		AppState.userSex = "";
		assertTrue(selected(board(), R.id.category_best_btn));
	}

	@Test
	public void footerLoadsTheNextPageUntilTheLastOne() throws Exception {
		signIn("M", "N");
		Store.User her = user("F");
		for (int i = 0; i < 51; i++) post(her, "고민 " + i, "");
		ConsultActivity board = board();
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
		Store.User me = signIn("F", "N");
		server.store.images.put("consult/old", PNG);
		post(me, "지난 고민", "old");
		ConsultActivity board = board();
		board.findViewById(R.id.write_btn).performClick();
		Intent open = shadowOf(board).getNextStartedActivityForResult().intent;
		ConsultWriteActivity form = Robolectric.buildActivity(ConsultWriteActivity.class, open).setup().get();
		idle();
		assertEquals("지난 고민", form.contentEdit.getText().toString());
		assertEquals(15, form.quantitySpinner.getSelectedItem());
		String notice = shadowOf((android.webkit.WebView) form.findViewById(R.id.write_wv)).getLastLoadedUrl();
		assertTrue(new java.util.Scanner(new java.net.URL(loopback.Loopback.rewrite(notice)).openStream(), "UTF-8").useDelimiter("\\A").next().contains("컨설 글쓰기 안내"));
		assertTrue(server.store.images.containsKey("consult/old") && form.photoUrls.contains("old"));

		// the profile-photo box stays off without a profile photo
		form.showProfileCheck.setChecked(true);
		assertFalse(form.showProfileCheck.isChecked());
		assertEquals("프로필 사진 등록 후에 체크해주세요", ShadowToast.getTextOfLatestToast());

		// remove the old photo, pick a new one
		android.widget.LinearLayout slots = (android.widget.LinearLayout) form.findViewById(R.id.attach_photo_container_ll);
		assertEquals(5, slots.getChildCount());
		slots.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.photoUrls.isEmpty());
		java.io.File file = new java.io.File(form.getCacheDir(), "picked.png");
		java.nio.file.Files.write(file.toPath(), PNG);
		Uri picked = Uri.fromFile(file);
		slots.getChildAt(0).performClick();
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		for (int i = 0; i < 8 && form.attachments.isEmpty(); i++) idle();
		assertEquals(1, form.attachments.size());

		form.contentEdit.setText("새 고민\n<b>입니다</b>");
		form.findViewById(R.id.submit_btn).performClick();
		idle();
		assertTrue(form.isFinishing());
		assertEquals("write", shadowOf(form).getResultIntent().getStringExtra("type"));
		JSONObject last = send("{\"action\":\"consult\",\"actionType\":\"getLastContent\"}");
		assertEquals("새 고민\n<b>입니다</b>", last.getString("content"));
		assertTrue(server.store.images.containsKey("consult/" + last.getString("photo")));

		// the board reloads from the first page and shows the new post
		shadowOf(board).receiveResult(open, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		idle();
		board.findViewById(R.id.category_my_btn).performClick();
		idle();
		assertEquals(2, board.adapter.getCount());
		assertEquals("새 고민\n<b>입니다</b>", row(board, 0, R.id.title_tv).toString());
	}

	@Test
	public void blankTextIsRefused() throws Exception {
		signIn("M", "N");
		ConsultActivity board = board();
		board.findViewById(R.id.write_btn).performClick();
		ConsultWriteActivity form = Robolectric.buildActivity(ConsultWriteActivity.class, shadowOf(board).getNextStartedActivityForResult().intent).setup().get();
		idle();
		form.contentEdit.setText("  \n ");
		form.findViewById(R.id.submit_btn).performClick();
		idle();
		assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(posts.isEmpty());
	}

	@Test
	public void rowsShowPhotoReviewAndProfileAndOpenThePhotoList() throws Exception {
		signIn("M", "N");
		Store.User her = user("F");
		her.photoYN = "Y";
		her.photo = PNG;
		server.store.images.put("consult/a", PNG);
		server.store.images.put("consult/b", PNG);
		post(her, "프로필 공개", "");
		((ConsultServer.Post) posts.get(0)).showProfilePhotoYN = "Y";
		post(her, "검수 중", "a");
		((ConsultServer.Post) posts.get(1)).photoConfirmYN = "N";
		post(her, "사진 두 장", "a|b");
		ConsultActivity board = board();
		assertEquals("2", row(board, 0, R.id.photo_cnt_tv));
		assertEquals(View.VISIBLE, rowView(board, 1, R.id.photo_check_tv).getVisibility());
		assertEquals(View.GONE, rowView(board, 1, R.id.photo_iv).getVisibility());
		assertEquals(View.VISIBLE, rowView(board, 2, R.id.photo_iv).getVisibility());
		assertEquals("15캔디", row(board, 0, R.id.choco_tv).toString());
		assertTrue(row(board, 0, R.id.profile_tv).toString().contains(her.nickname));
		View photo = rowView(board, 0, R.id.photo_iv);
		for (int i = 0; i < 50 && !photo.hasOnClickListeners(); i++) idle();
		photo.performClick();
		Intent viewer = shadowOf(board).getNextStartedActivity();
		assertEquals("kr.co.torrinia.PhotoListActivity", viewer.getComponent().getClassName());
		assertEquals("사진 두 장", ((Consult) viewer.getParcelableExtra("photoList")).content);
	}

	@Test
	public void deleteRemovesOwnPostAndRefusesAnothers() throws Exception {
		Store.User me = signIn("M", "N");
		int theirs = post(user("F"), "남의 글", "").getInt("idx");
		post(me, "내 글", "");
		ConsultActivity board = board();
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
		new DeleteConsultTask(board, theirs, t -> done[0] = t).execute();
		idle();
		assertFalse(done[0].isSucceeded());
		assertEquals("본인이 작성한 게시물만 삭제할 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, posts.size());
	}

	@Test
	public void replySendsAMessageWithTheConsultAndChatReadsItsPrice() throws Exception {
		signIn("M", "N");
		Store.User her = user("F");
		int idx = post(her, "답장 주세요", "").getInt("idx");
		ConsultActivity board = board();
		rowView(board, 0, R.id.action_btn).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) popup.findViewById(R.id.noticeTv)).getText().toString().contains("15"));
		((TextView) popup.findViewById(R.id.inputEt)).setText("안녕하세요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("안녕하세요", AppState.pendingAction);

		HashMap<String, Integer> price = new HashMap<String, Integer>();
		ConsultInfoTask[] done = new ConsultInfoTask[1];
		new ConsultInfoTask(board, Integer.parseInt(her.id), "Y", idx, price, t -> done[0] = t).execute();
		idle();
		assertTrue(done[0].isSucceeded());
		assertEquals(Integer.valueOf(her.id), price.get("consultpublishingid"));
		assertEquals(Integer.valueOf(15), price.get("consultcandy"));
	}

	// ---- helpers

	ConsultActivity board() {
		ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		idle();
		return a;
	}

	static boolean selected(ConsultActivity board, int id) {
		return ((TextView) board.findViewById(id)).getCurrentTextColor() == 0xFFFF4785;
	}

	static View rowView(ConsultActivity board, int position, int id) {
		ListView list = board.listView;
		View row = board.adapter.getView(position, null, list);
		return row.findViewById(id);
	}

	static CharSequence row(ConsultActivity board, int position, int id) {
		return ((TextView) rowView(board, position, id)).getText();
	}

	int users;

	Store.User user(String sex) {
		Store.User u = server.store.newUser("consult-" + sex + (++users) + System.nanoTime());
		u.nickname = "닉" + u.id;
		u.sex = sex;
		u.birthYear = 1990;
		return u;
	}

	/** A post stored through the app's own write action, as its author. */
	JSONObject post(Store.User author, String content, String photo) throws Exception {
		String prev = signedIn;
		login(author);
		JSONObject cmd = new JSONObject().put("action", "consult").put("actionType", "write").put("content", java.net.URLEncoder.encode(content, "UTF-8"))
				.put("choco", 15).put("photo", photo);
		send(cmd.toString());
		login(server.store.users.get(prev));
		return send("{\"action\":\"consult\",\"actionType\":\"list\",\"type\":\"best\"}").getJSONArray("consults").getJSONObject(0);
	}

	String signedIn;

	/** Setup and login as the app's start chain does them, for a new member. */
	Store.User signIn(String sex, String photoYN) throws Exception {
		Store.User me = user(sex);
		me.photoYN = photoYN;
		JSONObject init = new JSONObject(http("p", System.getProperty(AppServer.SECRET), "{\"action\":\"" + server.initAction + "\"}"));
		AppState.apiKey = init.getString("token");
		AppState.lastResult = init.getString("consultImgUrl");
		AppState.lastAction = init.getString("profileImg");
		login(me);
		AppState.userId = me.id;
		AppState.userSex = sex;
		AppState.photoYN = photoYN;
		AppState.pendingAction = null;
		return me;
	}

	void login(Store.User u) throws Exception {
		send("{\"action\":\"login\",\"deviceId\":\"" + u.deviceId + "\"}");
		signedIn = u.id;
	}

	JSONObject send(String json) throws Exception {
		return new JSONObject(http("v", AppState.apiKey, json));
	}

	static String http(String field, String key, String json) throws Exception {
		com.http.client.HttpRequest r = new com.http.client.HttpRequest(RuntimeEnvironment.getApplication());
		r.setUrl(AppState.baseUrl);
		r.addParam(field, AesCipher.toHexString(new AesCipher(key).encrypt(json)));
		r.execute();
		return r.getResponse();
	}

	static void idle() {
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}
}
