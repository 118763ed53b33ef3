/*
 * Drives the app's start path under Robolectric against the loopback server's store. Each test
 * seeds a member or a server setting in AppRun.server().store, launches MainActivity, and follows
 * the activities it starts through AppRun.next, idling between steps. Assertions check AppState,
 * stored records, toasts, dialogs and log output. Store fields outlive a single test, so the
 * @After method rewrites the notice, version and finish flag and clears AppState; a test that
 * changes any other shared value must reset it there as well.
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
import android.widget.CheckBox;
import android.widget.EditText;

import loopback.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start chain: setup, consent, login or sign-up, tabs; and the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/**
	 * Without this, a notice, finish flag or version 32 left by one test would raise dialogs in
	 * the next. The values set here (null, 31, "N") are the baseline the other tests start from.
	 */
	@After
	public void reset() {
		AppState.resetState();
		AppRun.server().store.notice = null;
		AppRun.server().store.version = 31;
		AppRun.server().store.finishYN = "N";
	}

	/**
	 * A device with no member goes MainActivity, then consent, then MainActivity again, which
	 * starts the profile screen for sign-up before the tabs come up.
	 */
	@Test
	public void newUserConsentsSignsUpAndReachesTabs() {
		AppRun.device("dev-new");
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait is capped at 50 idles, so a start that never finishes fails in the cast below
		// instead of hanging.
		for (int i = 0; i < 50 && !first.isFinishing(); i++) AppRun.idle();
		PermissionActivity consent = (PermissionActivity) AppRun.next(first);
		// All four boxes are ticked before confirm; a partial consent is not covered here.
		for (int id : new int[] { R.id.usage_agree_cb, R.id.location_agree_cb, R.id.privacy_agree_cb, R.id.collection_agree_cb }) {
			((CheckBox) consent.findViewById(id)).setChecked(true);
		}
		consent.findViewById(R.id.confirm_btn).performClick();
		MainActivity second = (MainActivity) AppRun.next(consent);
		ProfileActivity profile = null;
		// peekNextStartedActivity looks without consuming, so AppRun.next can still take the same
		// intent once it appears.
		for (int i = 0; i < 50 && profile == null; i++) {
			AppRun.idle();
			Intent next = Shadows.shadowOf((Activity) second).peekNextStartedActivity();
			if (next != null) profile = (ProfileActivity) AppRun.next(second);
		}
		assertNotNull(profile);
		((EditText) profile.findViewById(R.id.nicknameEt)).setText("새친구");
		profile.genderGroup.check(R.id.sexRbF);
		((EditText) profile.findViewById(R.id.input_intro)).setText("안녕하세요");
		// submit is called directly with a null view, so the method must not depend on its
		// argument.
		profile.submit(null);
		MainActivity main = null;
		for (int i = 0; i < 50 && main == null; i++) {
			AppRun.idle();
			if (Shadows.shadowOf(profile).peekNextStartedActivity() != null) main = (MainActivity) AppRun.next(profile);
		}
		// The tabs exist only some time after MainActivity starts, so the loop waits for a
		// non-null tabHost with at least one tab before reading it.
		for (int i = 0; i < 50 && (main.tabHost == null || main.tabHost.getTabWidget().getTabCount() == 0); i++) AppRun.idle();

		// The sign-up must have reached the store under this device id, and the id kept in
		// AppState must be that stored id.
		Store.User stored = AppRun.server().store.userByDevice("dev-new");
		assertEquals("새친구", stored.nickname);
		assertEquals(stored.id, AppState.userId);
		assertEquals("talk", main.tabHost.getCurrentTabTag());
		assertTrue(main.tabHost.getTabWidget().getTabCount() >= 5);
	}

	@Test
	public void returningUserLogsInWithStoredGcmId() {
		// Seeds a member by device id, nickname, sex, birth year, latitude and longitude before
		// the app starts, so login finds it.
		Store.User u = AppRun.user("dev-back", "단골", "M", 1990, 37.5, 127.0);
		MainActivity main = AppRun.start("dev-back");
		assertEquals(u.id, AppState.userId);
		assertEquals("단골", AppState.userNickname);
		// The registration id the app holds must equal the one the server stored for the member,
		// and it carries the gcm- prefix.
		assertEquals(MainActivity.getRegistId(main), u.registId);
		assertTrue(u.registId.startsWith("gcm-"));
	}

	@Test
	public void blockedUserIsTurnedAway() {
		// blockYN is set after seeding and before start, so the login response reports the block
		// and MainActivity finishes with the toast.
		AppRun.user("dev-blocked", "차단", "M", 1990, 0, 0).blockYN = "Y";
		MainActivity main = AppRun.start("dev-blocked");
		assertTrue(main.isFinishing());
		assertEquals("이용이 정지된 계정입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverNoticeAndUpdatePrompt() {
		AppRun.user("dev-notice", "공지", "F", 1992, 0, 0);
		AppRun.server().store.notice = "서버 점검 중입니다.";
		// With finishYN "Y" the notice is terminal: confirming it finishes MainActivity.
		AppRun.server().store.finishYN = "Y";
		MainActivity main = AppRun.start("dev-notice");
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("서버 점검 중입니다.", Shadows.shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(main.isFinishing());

		AppRun.server().store.notice = null;
		// A server version of 32, above the baseline 31, raises the update prompt; its positive
		// button opens the market page for the app's package.
		AppRun.server().store.version = 32;
		main = AppRun.start("dev-notice");
		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		Intent store = Shadows.shadowOf((Activity) main).getNextStartedActivity();
		assertEquals("market://details?id=kr.co.torrinia", store.getDataString());
	}

	@Test
	public void failedSetupKeepsTheTokenOutOfTheLog() {
		Store.User u = AppRun.user("dev-nolog", "기록", "F", 1992, 0, 0);
		// a notice without its finish flag: setup reads the token, then fails
		AppRun.server().store.notice = "서버 점검 중입니다.";
		// A null finish flag next to a notice makes setup fail after the session token has been
		// read; no log message may then contain that token.
		AppRun.server().store.finishYN = null;
		AppRun.start("dev-nolog");
		assertEquals(u.id, AppState.userId);
		// The server-side token of the logged-in member; each captured log message is checked for
		// it as a substring.
		String token = AppRun.server().sessionOf(u.id).token;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(token));
		}
	}

	@Test
	public void rootedDeviceStopsAtOnce() {
		// Build tags that include test-keys make MainActivity finish during setup with the rooting
		// toast.
		ShadowBuild.setTags("release-keys,test-keys");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals("루팅된 폰 혹은 지원하지 않는 기기입니다.", ShadowToast.getTextOfLatestToast());
	}
}
