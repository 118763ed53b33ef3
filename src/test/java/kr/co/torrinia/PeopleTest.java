/*
 * Exercises the people tab, the profile edit screen and the consult board's photo viewers against
 * the server replacement, with the device fixed at latitude 35.1, longitude 129.0. Each test
 * clears the server's members and builds its own with user(). That helper places a member a chosen
 * distance north and a chosen number of minutes since last login. open() then starts the tab, and
 * the test reads the list's items, rendered rows and started intents. click() and the idle loops
 * wait for the asynchronous list loads. The profile tests continue into ProfileModifyActivity and
 * check what reached the server's member record.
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
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.consult.model.Consult;

import loopback.ChatServer;
import loopback.Store;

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

/** The people tab, the profile edit screen and the photo viewers of the consult board. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Counter behind the device ids made by user(). It is static and never cleared, so ids stay
	 * distinct across all tests run in one JVM even though the store is emptied.
	 */
	private static int devices;
	private Store store;
	private MainActivity main;

	@Before
	public void setUp() {
		AppState.resetState(); // first use of AppState resets the position too
		store = AppRun.server().store;
		store.users.clear(); // the list shows every member: only this test's
		// This is the device's own position. user() offsets members from the same point, so their
		// distances come out as chosen.
		GeoPoint.latitude = 35.1;
		GeoPoint.longitude = 129.0;
	}

	@After
	public void reset() {
		// Resets shared static app state so a test's login, filter choice or position does not
		// carry into the next test.
		AppState.resetState();
	}

	/** A member about km kilometres north of the device, last seen minutesAgo minutes ago. */
	private Store.User user(String nickname, String sex, double km, int minutesAgo) {
		// One degree of latitude is about 111.2 km, so adding km / 111.2 degrees places the member
		// km kilometres north. A member at 3.5 km later shows as "3km".
		Store.User u = AppRun.user("people-" + ++devices, nickname, sex, 1990, 35.1 + km / 111.2, 129.0);
		u.intro = nickname + " 소개";
		// The login time is written in the server's yyyy-MM-dd HH:mm:ss format, minutesAgo before
		// now. A value of 120 is later shown as two hours ago.
		u.loginDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - minutesAgo * 60000L));
		return u;
	}

	private PeopleActivity open(Store.User me) {
		main = AppRun.start(me.deviceId);
		PeopleActivity people = (PeopleActivity) AppRun.tab(main, "people");
		// One idle pass lets the tab's first list request start before callers poll items.
		AppRun.idle();
		return people;
	}

	private static void click(PeopleActivity people, int buttonId) {
		people.findViewById(buttonId).performClick();
		// Waits up to 30 idle passes while the list is still empty.
		for (int i = 0; i < 30 && people.items.isEmpty(); i++) AppRun.idle();
	}

	private static List<String> nicknames(PeopleActivity people) {
		List<String> out = new ArrayList<String>();
		for (PersonInfo p : people.items) out.add(p.nickname);
		return out;
	}

	private static View row(PeopleActivity people, int position) {
		// Builds a fresh row view through the adapter, as the list would, so tests can read and
		// click its widgets.
		return people.adapter.getView(position, null, people.peopleListView);
	}

	private static File picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// Writes a 300x200 PNG into app storage so the photo chooser can be answered with a file:
		// URI to it.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An in-memory PNG, used as a member's photo or a stored consult image.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void filtersBySexNearOrRecentAndRemembersTheChoice() {
		// Two women and two men differ in both distance and login age. The viewer is a man at 0 km
		// seen 0 minutes ago, so he sorts first among the men in either order.
		user("먼언니", "F", 9, 1);
		user("옆언니", "F", 1, 300);
		user("먼오빠", "M", 12, 5);
		user("옆오빠", "M", 2, 120);
		PeopleActivity people = open(user("나", "M", 0, 0));
		for (int i = 0; i < 30 && people.items.isEmpty(); i++) AppRun.idle();
		assertEquals("n_f", people.subFilter); // a man sees the women near him first
		// Near order is by distance: 1 km comes before 9 km.
		assertEquals(Arrays.asList("옆언니", "먼언니"), nicknames(people));
		click(people, R.id.category_near_male);
		assertEquals(Arrays.asList("나", "옆오빠", "먼오빠"), nicknames(people));
		click(people, R.id.category_rec_male);
		// Recent order is by last login (0, 5, then 120 minutes ago), which differs from the
		// distance order of 0, 2 and 12 km.
		assertEquals(Arrays.asList("나", "먼오빠", "옆오빠"), nicknames(people));
		assertTrue(people.items.get(2).description.toString().endsWith("2시간 전 접속"));
		click(people, R.id.category_rec_female);
		assertEquals(Arrays.asList("먼언니", "옆언니"), nicknames(people));

		// A newly built tab starts on the filter chosen last, recent women, so the choice outlives
		// the earlier activity.
		PeopleActivity again = Robolectric.buildActivity(PeopleActivity.class).setup().get();
		AppRun.idle();
		assertEquals("r_f", again.subFilter);
		// With latitude 0, picking a near filter shows the no-GPS notice instead of a list.
		GeoPoint.latitude = 0;
		again.findViewById(R.id.category_near_female).performClick();
		assertEquals(again.getString(R.string.message_people_no_gps), again.noticeView.getText().toString());
	}

	@Test
	public void moreLoadsTheNextRows() {
		// Creates 25 women at 1 to 25 km. The first page holds 20, leaving five for the more
		// button.
		for (int i = 1; i <= 25; i++) user("이웃" + i, "F", i, 0);
		PeopleActivity people = open(user("여럿", "M", 0, 0));
		for (int i = 0; i < 30 && people.items.isEmpty(); i++) AppRun.idle();
		assertEquals(20, people.items.size());
		assertEquals(View.VISIBLE, people.footerButton.getVisibility());
		people.footerButton.performClick();
		for (int i = 0; i < 30 && people.items.size() < 25; i++) AppRun.idle();
		assertEquals(25, people.items.size());
		assertEquals("이웃25", people.items.get(24).nickname);
		// After the last, partial page loads, the footer button is hidden.
		assertEquals(View.GONE, people.footerButton.getVisibility());
	}

	@Test
	public void rowsShowAvatarDescriptionDistanceAndOpenThePhoto() {
		Store.User withPhoto = user("사진있음", "M", 3.5, 0);
		withPhoto.photoYN = "Y";
		withPhoto.photo = png();
		PeopleActivity people = open(user("보는남자", "M", 0, 0));
		click(people, R.id.category_near_male);
		assertEquals(Arrays.asList("보는남자", "사진있음"), nicknames(people));
		View mine = row(people, 0), other = row(people, 1);
		// The row text is the nickname, the age computed from the birth year, then the intro on a
		// new line. The 3.5 km distance shows as 3km.
		assertEquals("사진있음 " + CommonUtil.getAge(1990) + "세\n사진있음 소개", ((TextView) other.findViewById(R.id.profileTv)).getText().toString());
		assertEquals("3km", ((TextView) other.findViewById(R.id.distanceTv)).getText().toString());
		// Item 0 is the viewer, who has no photo, so his row uses the male avatar resource.
		assertEquals(R.drawable.avatar_m, people.items.get(0).avatarRes);
		// The own row's action button edits the profile, while other rows' buttons send a message.
		assertEquals(people.getString(R.string.btn_update_profile), ((Button) mine.findViewById(R.id.actionBtn)).getText().toString());
		assertEquals(people.getString(R.string.btn_send_talk), ((Button) other.findViewById(R.id.actionBtn)).getText().toString());

		other.findViewById(R.id.avatarIv).performClick();
		Intent shown = Shadows.shadowOf(people).peekNextStartedActivity();
		// The photo URL ends with the member id, Base64-encoded without line wraps.
		assertEquals(AppState.profileImageUrl + Base64.encodeToString(withPhoto.id.getBytes(), Base64.NO_WRAP), shown.getStringExtra("url"));
		PhotoViewerActivity viewer = (PhotoViewerActivity) AppRun.next(people);
		for (int i = 0; i < 30 && viewer.photoView.getDrawable() == null; i++) AppRun.idle();
		assertNotNull(viewer.photoView.getDrawable());
	}

	@Test
	public void messageAPersonGoesThroughTheChatSendPath() throws Exception {
		Store.User her = user("그녀", "F", 1, 0);
		Store.User me = user("그", "M", 0, 0);
		me.point = 100;
		PeopleActivity people = open(me);
		for (int i = 0; i < 30 && people.items.isEmpty(); i++) AppRun.idle();
		// Row 0 is her: she is the only woman, and a man's list defaults to near women.
		row(people, 0).findViewById(R.id.actionBtn).performClick();
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.inputEt)).setText("반가워요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The message reaches the chat server's queue for the recipient. Polling stops once one
		// entry is pending.
		for (int i = 0; i < 20 && ChatServer.pending(store, her.id).isEmpty(); i++) AppRun.idle();
		JSONObject sent = ChatServer.pending(store, her.id).get(0);
		assertEquals(me.id, sent.getString("userid"));
		assertEquals("people", sent.getString("msgType"));
		assertEquals("반가워요", sent.getString("msg"));
	}

	@Test
	public void editProfileFromTheOwnRowWithANewPhoto() throws Exception {
		Store.User me = user("수정전", "M", 0, 0);
		me.birthYear = 1995;
		PeopleActivity people = open(me);
		click(people, R.id.category_near_male);
		row(people, 0).findViewById(R.id.actionBtn).performClick();
		ProfileModifyActivity edit = (ProfileModifyActivity) AppRun.next(people);
		assertEquals("수정전", edit.nicknameEt.getText().toString());
		// The age spinner is preselected with the age computed from birth year 1995, as a string.
		assertEquals(String.valueOf(CommonUtil.getAge(1995)), edit.ageSpinner.getSelectedItem());
		edit.pushSoundCb.setChecked(false);
		edit.pushAcceptCb.setChecked(true);
		// Each checkbox change is written to the default shared preferences at once, before any
		// submit.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(edit).getBoolean("pushSound", true));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(edit).getBoolean("push", false));

		edit.profileImageView.performClick();
		Intent chooser = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
		// The photo pick goes through a chooser that wraps an ACTION_PICK intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Answering the same request with a file: URI completes the pick. The image is processed
		// asynchronously, so photoChanged is polled.
		Shadows.shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("me.png"))));
		for (int i = 0; i < 20 && !edit.photoChanged; i++) AppRun.idle();
		assertTrue(edit.photoChanged);

		edit.nicknameEt.setText("수정후");
		edit.introEt.setText("새 소개");
		// submit sends the edit to the server, and success finishes the screen, so the loop waits
		// for that.
		edit.submit(null);
		for (int i = 0; i < 20 && !edit.isFinishing(); i++) AppRun.idle();
		assertEquals("수정후", me.nickname);
		assertEquals("새 소개", me.intro);
		// The birth year stays 1995 because the age spinner was left as loaded.
		assertEquals(1995, me.birthYear);
		assertEquals("Y", me.photoYN);
		assertTrue(me.photo.length > 0);
		assertEquals("수정후", AppState.userNickname);
		assertEquals(edit.getString(R.string.message_profile_updated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profilePhotoPickOfAFileThatIsNoImageChangesNothing() throws Exception {
		PeopleActivity people = open(user("그대로", "M", 0, 0));
		click(people, R.id.category_near_male);
		row(people, 0).findViewById(R.id.actionBtn).performClick();
		ProfileModifyActivity edit = (ProfileModifyActivity) AppRun.next(people);
		// A text file is returned as the picked image. The loading dialog must close and
		// photoChanged must stay false.
		File memo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.txt");
		FileOutputStream out = new FileOutputStream(memo);
		out.write("사진 아님".getBytes("UTF-8"));
		out.close();
		edit.profileImageView.performClick();
		Intent chooser = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(memo)));
		android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		for (int i = 0; i < 20 && loading.isShowing(); i++) AppRun.idle();
		assertFalse(loading.isShowing());
		assertFalse(edit.photoChanged);
	}

	@Test
	public void profileValidationAndCloseWithoutSaving() {
		user("선점", "F", 1, 0);
		Store.User me = user("검사", "F", 0, 0);
		main = AppRun.start(me.deviceId);
		Activity more = AppRun.tab(main, "more");
		more.findViewById(R.id.profileBtn).performClick();
		ProfileModifyActivity edit = (ProfileModifyActivity) AppRun.next(more);
		// An intro made of only a space is rejected before the nickname is checked.
		edit.introEt.setText(" ");
		edit.submit(null);
		assertEquals(edit.getString(R.string.error_empty_intro), ShadowToast.getTextOfLatestToast());
		edit.introEt.setText("소개");
		// The quote characters are stripped from the nickname, leaving one character, which fails
		// the size rule.
		edit.nicknameEt.setText("'가'");
		edit.submit(null);
		assertEquals("가", edit.nicknameEt.getText().toString());
		assertEquals(edit.getString(R.string.error_size_nickname), ShadowToast.getTextOfLatestToast());
		// A nickname already held by another member passes the local checks and is refused by the
		// server. The loop waits until the latest toast is no longer the size error.
		edit.nicknameEt.setText("선점");
		edit.submit(null);
		for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast().equals(edit.getString(R.string.error_size_nickname)); i++) AppRun.idle();
		assertEquals("이미 사용중인 닉네임입니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// The back button closes the screen without saving, so the server record keeps the old
		// nickname.
		edit.backBtn.performClick();
		assertTrue(edit.isFinishing());
		assertEquals("검사", me.nickname);
	}

	@Test
	public void consultPhotoViewersOpenOnAUrlAndOnAPhotoSource() {
		// Points consult image URLs at the server replacement, where the images are stored under
		// consult/ keys.
		AppState.consultImageUrl = AppRun.server().baseUrl() + "/image/consult?file=";
		for (String name : new String[] { "a.png", "b.png", "c.png" }) store.images.put("consult/" + name, png());
		Intent single = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("url", AppState.consultImageUrl + "a.png");
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, single).setup().get();
		ScaleImageView view = (ScaleImageView) photo.findViewById(R.id.photoSIV);
		for (int i = 0; i < 30 && view.getDrawable() == null; i++) AppRun.idle();
		assertNotNull(view.getDrawable());
		assertFalse(photo.isFinishing());

		// Opened without a url extra, the viewer finishes and shows exactly one toast.
		PhotoActivity none = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		AppRun.idle();
		assertTrue(none.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());

		Consult consult = new Consult();
		// The pipe-separated names become three pages. The dot line shows one circle per page,
		// each followed by a space, with the filled circle on the current page.
		consult.photo = "a.png|b.png|c.png";
		Intent list = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("photoList", consult);
		PhotoListActivity pager = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
		TextView dots = (TextView) pager.findViewById(R.id.pager_tv);
		assertEquals("● ○ ○ ", dots.getText().toString());
		((android.support.v4.view.ViewPager) pager.findViewById(R.id.photo_container_vp)).setCurrentItem(2);
		assertEquals("○ ○ ● ", dots.getText().toString());
		assertEquals(3, pager.pagerAdapter.getCount());
	}

	@Test
	public void backTwiceExits() {
		// This is the same two-step exit as the more tab: the host main activity finishes only on
		// the second back.
		PeopleActivity people = open(user("떠남", "M", 0, 0));
		people.onBackPressed();
		assertEquals(people.getString(R.string.message_back_pressed), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		people.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
