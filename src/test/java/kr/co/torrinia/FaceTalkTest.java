/*
 * Exercises the video-talk board against talks written straight into the server store: paging,
 * distance and own-talk filters, row buttons, writing, deleting and replies. Each test places the
 * device at fixed coordinates, seeds talks at chosen distances north of it, opens the tab through
 * a full app start, and idles until the board's items arrive. Assertions read the board's items,
 * views built from its adapter, the store's list and the server's chat queue.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import kr.co.torrinia.common.GeoPoint;

import loopback.ChatServer;
import loopback.Store;
import loopback.TabsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The video-talk tab: board with filters and paging, rows, write, delete, reply and video request. */
@RunWith(RobolectricTestRunner.class)
public class FaceTalkTest {

	/**
	 * The shared server store; its faceTalk list is emptied before each test so talk indexes start
	 * at 1.
	 */
	private Store store;
	private MainActivity main;

	@Before
	public void setUp() {
		AppState.resetState();
		store = AppRun.server().store;
		store.list("faceTalk").clear();
		// Device position that talk() measures distances from.
		GeoPoint.latitude = 37.50;
		GeoPoint.longitude = 127.00;
	}

	@After
	public void reset() {
		AppState.resetState();
	}

	/** A video talk by u, about km kilometres north of the device. */
	private TabsServer.FaceTalk talk(Store.User u, String content, double km) {
		List<TabsServer.FaceTalk> talks = store.list("faceTalk");
		TabsServer.FaceTalk t = new TabsServer.FaceTalk();
		// Indexes follow insertion order, so later talks get higher numbers; the board lists the
		// highest first.
		t.idx = talks.size() + 1;
		t.userId = u.id;
		t.content = content;
		// About 111.2 km per degree of latitude, so 30 km north is roughly 0.27 degrees.
		t.latitude = 37.50 + km / 111.2;
		t.longitude = 127.00;
		talks.add(t);
		return t;
	}

	private FaceTalkActivity open(Store.User me) {
		main = AppRun.start(me.deviceId);
		FaceTalkActivity board = (FaceTalkActivity) AppRun.tab(main, "videoTalk");
		settle(board);
		return board;
	}

	private static void settle(FaceTalkActivity board) {
		// Waits up to 30 idle rounds for the first page; returns early once any item is there.
		for (int i = 0; i < 30 && board.items.isEmpty(); i++) AppRun.idle();
	}

	private static List<String> contents(FaceTalkActivity board) {
		List<String> out = new ArrayList<String>();
		for (FaceTalkItem t : board.items) out.add(t.content);
		return out;
	}

	private static View row(FaceTalkActivity board, int position) {
		return board.talkAdapter.getView(position, null, board.talkList);
	}

	@Test
	public void boardFiltersPagesAndBackTwiceExits() {
		Store.User me = AppRun.user("ft-me", "영톡나", "M", 1990, 37.50, 127.00);
		Store.User far = AppRun.user("ft-far", "먼사람", "F", 1992, 37.77, 127.00);
		Store.User near = AppRun.user("ft-near", "가까운", "F", 1994, 37.51, 127.00);
		talk(far, "멀리서 인사", 30);
		talk(me, "내 영톡", 0);
		for (int i = 1; i <= 20; i++) talk(near, "근처 영톡 " + i, 1);
		FaceTalkActivity board = open(me);

		// Talks are the far one (1), mine (2) and twenty nearby (3 to 22); the first page holds
		// the twenty nearby, newest first, with the footer offering more.
		assertEquals(20, board.items.size());
		assertEquals("근처 영톡 20", board.items.get(0).content);
		assertEquals(View.VISIBLE, board.footerButton.getVisibility());
		board.footerButton.performClick();
		for (int i = 0; i < 30 && board.items.size() == 20; i++) AppRun.idle();
		// The second page adds mine at position 20 and the 30 km talk at 21.
		assertEquals("멀리서 인사", board.items.get(21).content);
		View own = row(board, 20);
		// A row of one's own shows the delete label and hides the second button; another member's
		// row shows the video-request label and the reply button.
		assertEquals(board.getString(R.string.btn_delete_talk), ((Button) own.findViewById(R.id.actionBtn)).getText().toString());
		assertEquals(View.GONE, own.findViewById(R.id.actionBtn2).getVisibility());
		View other = row(board, 0);
		assertEquals("영상\n신청", ((Button) other.findViewById(R.id.actionBtn)).getText().toString());
		assertEquals(View.VISIBLE, other.findViewById(R.id.actionBtn2).getVisibility());

		board.findViewById(R.id.category_20km).performClick();
		settle(board);
		board.footerButton.performClick();
		for (int i = 0; i < 10; i++) AppRun.idle();
		// The 20 km filter leaves 21 talks, the far one excluded even after asking for more.
		assertEquals(21, board.items.size());
		assertFalse(contents(board).contains("멀리서 인사"));
		board.findViewById(R.id.category_my).performClick();
		settle(board);
		assertEquals("[내 영톡]", contents(board).toString());
		// Only the member's own talk remains, fewer than a page, so the footer is hidden.
		assertEquals(View.GONE, board.footerButton.getVisibility());

		board.onBackPressed();
		// The first back only arms the exit; the second one finishes main.
		assertFalse(main.isFinishing());
		board.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void writeAndDeleteOwnVideoTalk() {
		Store.User me = AppRun.user("ft-writer", "쓰는이", "F", 1991, 37.50, 127.00);
		FaceTalkActivity board = open(me);
		board.writeButton.performClick();
		FaceTalkWriteActivity write = (FaceTalkWriteActivity) AppRun.next(board);
		write.contentEdit.setText("오늘 저녁 영상채팅 해요");
		// Submitting must finish the write screen with RESULT_OK and store the talk under the
		// member's id.
		write.submit(null);
		for (int i = 0; i < 30 && !write.isFinishing(); i++) AppRun.idle();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(write).getResultCode());
		TabsServer.FaceTalk stored = (TabsServer.FaceTalk) store.list("faceTalk").get(0);
		assertEquals(me.id, stored.userId);
		assertEquals("오늘 저녁 영상채팅 해요", stored.content);
		// the write screen opens with the member's video talk
		board.writeButton.performClick();
		// Opening the write screen again fills it with the member's stored talk.
		assertEquals("오늘 저녁 영상채팅 해요", ((FaceTalkWriteActivity) AppRun.next(board)).contentEdit.getText().toString());

		board.findViewById(R.id.category_my).performClick();
		settle(board);
		// Deleting from the own-talk filter after the confirm empties both the store and the board
		// and shows the deleted toast.
		row(board, 0).findViewById(R.id.actionBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30 && !board.items.isEmpty(); i++) AppRun.idle();
		assertTrue(store.list("faceTalk").isEmpty());
		assertEquals(board.getString(R.string.message_message_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondDeleteWhileTheFirstIsInFlightRemovesTheTappedTalk() {
		Store.User me = AppRun.user("ft-twice", "두번", "M", 1990, 37.50, 127.00);
		talk(me, "첫 영톡", 0);
		talk(me, "둘째 영톡", 0);
		FaceTalkActivity board = open(me);
		// Both row views are built before any delete, so the second tap comes from a row built
		// before the list changed.
		View newer = row(board, 0), older = row(board, 1);
		newer.findViewById(R.id.actionBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		older.findViewById(R.id.actionBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30 && !board.items.isEmpty(); i++) AppRun.idle();
		assertTrue(store.list("faceTalk").isEmpty());
		assertTrue(board.items.isEmpty());
		assertEquals(board.getString(R.string.message_message_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyAndVideoRequestReachTheAuthor() throws Exception {
		Store.User me = AppRun.user("ft-asker", "묻는이", "M", 1989, 37.50, 127.00);
		// The asker is given points before the video request below.
		me.point = 100;
		Store.User author = AppRun.user("ft-author", "글쓴이", "F", 1993, 37.50, 127.00);
		talk(author, "영상채팅 환영", 2);
		FaceTalkActivity board = open(me);

		// The second button opens a reply popup; its text reaches the author's queue as a "talk"
		// message.
		row(board, 0).findViewById(R.id.actionBtn2).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.inputEt)).setText("반가워요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30 && ChatServer.pending(store, author.id).isEmpty(); i++) AppRun.idle();
		JSONObject reply = ChatServer.pending(store, author.id).get(0);
		assertEquals("talk", reply.getString("msgType"));
		assertEquals("반가워요", reply.getString("msg"));

		// The first button on another member's row, once confirmed, queues a "call" event whose
		// text starts with the asker's id and an underscore.
		row(board, 0).findViewById(R.id.actionBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30 && ChatServer.pending(store, author.id).size() < 2; i++) AppRun.idle();
		JSONObject call = ChatServer.pending(store, author.id).get(1);
		assertEquals("call", call.getString("msgType"));
		assertTrue(call.getString("msg").startsWith(me.id + "_"));
	}
}
