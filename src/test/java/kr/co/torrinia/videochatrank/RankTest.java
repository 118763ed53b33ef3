/*
 * Runs the ranking tab against the loopback server. It checks three things: the default and kept
 * category, the order of popular and recent lists, and the message popup. Members are seeded with
 * chat counts and login times, and rank.items is read once idling fills it. One test shows that
 * the rows of an earlier category request are not shown after a later tap. Another shows that with
 * no sex known and no saved tab, the screen opens on popular women.
 */
package kr.co.torrinia.videochatrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.torrinia.AppRun;
import kr.co.torrinia.AppState;
import kr.co.torrinia.R;
import kr.co.torrinia.common.GeoPoint;

import loopback.ChatServer;
import loopback.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ranking tab: popular and recent members by sex, the kept tab, the message popup. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

	@Before
	public void setUp() {
		AppState.resetState();
		AppRun.server().store.users.clear();
		GeoPoint.latitude = 35.15;
		GeoPoint.longitude = 129.05;
	}

	@After
	public void reset() {
		AppState.resetState();
	}

	/**
	 * Each ranking member has the same birth year and stands next to the device, so only chat
	 * count, login time and sex set them apart. The intro is derived from the nickname so a cell's
	 * intro text can be checked.
	 */
	private static Store.User user(String nickname, String sex, int videoChats, String loginDate) {
		Store.User u = AppRun.user("rank-" + nickname, nickname, sex, 1995, 35.15, 129.06);
		u.videoChatCount = videoChats;
		u.loginDate = loginDate;
		u.intro = nickname + " 소개";
		return u;
	}

	private static videochatrankActivity open(Store.User me) {
		videochatrankActivity rank = (videochatrankActivity) AppRun.tab(AppRun.start(me.deviceId), "videochatrank");
		settle(rank);
		return rank;
	}

	private static void settle(videochatrankActivity rank) {
		// Waits up to 30 idles for the first rows. It returns at once if rows are already there,
		// which is why the test that taps twice idles on its own.
		for (int i = 0; i < 30 && rank.items.isEmpty(); i++) AppRun.idle();
	}

	private static List<String> names(videochatrankActivity rank) {
		List<String> names = new ArrayList<String>();
		// Reads the model list rather than views, so the order is the one the activity received.
		for (RankItem item : rank.items) names.add(item.nickname);
		return names;
	}

	@Test
	public void popularWomenForAManAndAMessageReachesTheServer() throws Exception {
		Store.User me = user("랭킹남", "M", 0, "");
		me.point = 100;
		user("인기녀", "F", 9, "2020-01-01 10:00:00");
		Store.User top = user("최고녀", "F", 20, "2020-01-01 09:00:00");
		user("인기남", "M", 30, "2020-01-01 09:00:00");
		videochatrankActivity rank = open(me);

		// A male viewer starts on popular women.
		assertEquals("p_f", rank.category);
		// Popular order is by video chat count: 20 comes before 9. The man with 30 is left out
		// because of his sex.
		assertEquals(Arrays.asList("최고녀", "인기녀"), names(rank));
		// A null convertView makes the adapter inflate a new cell.
		View cell = rank.adapter.getView(0, null, rank.gridView);
		// Only the nickname and the space that follows it are checked; the rest of the label is
		// not.
		assertTrue(((TextView) cell.findViewById(R.id.rank_nickname)).getText().toString().startsWith("최고녀 "));
		assertEquals("최고녀 소개", ((TextView) cell.findViewById(R.id.rank_instruction)).getText().toString());

		cell.findViewById(R.id.rank_pic).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.inputEt)).setText("영상채팅 하실래요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30 && ChatServer.pending(AppRun.server().store, top.id).isEmpty(); i++) AppRun.idle();
		JSONObject sent = ChatServer.pending(AppRun.server().store, top.id).get(0);
		// The ranking popup sends msgType "people", while the near tab sends "talk".
		assertEquals("people", sent.getString("msgType"));
		assertEquals("영상채팅 하실래요", sent.getString("msg"));
	}

	@Test
	public void recentTabListsByLastLoginAndIsKept() {
		Store.User me = user("랭킹녀", "F", 0, "");
		user("예전남", "M", 50, "2020-01-01 10:00:00");
		user("최근남", "M", 1, "2020-03-01 10:00:00");
		videochatrankActivity rank = open(me);
		// A female viewer starts on popular men, listed here by chat count, 50 before 1.
		assertEquals("p_m", rank.category);
		assertEquals(Arrays.asList("예전남", "최근남"), names(rank));

		rank.findViewById(R.id.category_recent_male).performClick();
		settle(rank);
		// The recent tab orders by last login: the March login comes before the January one.
		assertEquals(Arrays.asList("최근남", "예전남"), names(rank));
		String label = ((TextView) rank.adapter.getView(0, null, rank.gridView).findViewById(R.id.rank_nickname)).getText().toString();
		// Recent cells end their label with 접속 instead of the popular label.
		assertTrue(label, label.endsWith(" 접속"));
		// The chosen tab is saved under videochatrank.sub, and a new activity opens on it.
		assertEquals("r_m", rank.getSharedPreferences(rank.getPackageName(), Context.MODE_PRIVATE).getString("videochatrank.sub", ""));
		assertEquals("r_m", Robolectric.buildActivity(videochatrankActivity.class).setup().get().category);
	}

	@Test
	public void tabTappedWhileTheLastOneLoadsShowsOnlyItsOwnRows() {
		Store.User me = user("탭남", "M", 0, "");
		user("인기녀", "F", 9, "2020-01-01 10:00:00");
		user("인기남", "M", 30, "2020-01-01 09:00:00");
		videochatrankActivity rank = open(me);
		rank.findViewById(R.id.category_popular_male).performClick();
		rank.findViewById(R.id.category_popular_female).performClick();
		// The test idles a fixed five times because items may already hold rows from the first
		// load. After that, only the women's list from the last tap may remain.
		for (int i = 0; i < 5; i++) AppRun.idle();
		assertEquals(Arrays.asList("인기녀"), names(rank));
	}

	@Test
	public void noKeptTabAndNoSexYetStartsOnPopularWomen() {
		// before the profile arrives the sex is "": the screen used to fail on a null category
		AppState.userSex = "";
		// Built outside the tab host with an empty sex and no saved tab, so the category must fall
		// back to p_f.
		videochatrankActivity rank = Robolectric.buildActivity(videochatrankActivity.class).setup().get();
		assertEquals("p_f", rank.category);
	}
}
