/*
 * Unit checks of shared helpers: the request cipher matches the server's decryption, friend and
 * block state round-trips through the friend table, consent gates the permission check, and
 * distance, number and Korea-time formatting give the expected text.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;

@RunWith(RobolectricTestRunner.class)
public class CommonPiecesTest {

	@Test
	public void requestCipherOutputIsWhatTheServerDecrypts() throws Exception {
		String json = "{\"action\":\"login\",\"nickname\":\"민지\"}";
		// The hex of the encrypted JSON must decrypt on the server side, under the same key, to
		// the same string, Korean text included.
		String hex = AesCipher.toHexString(new AesCipher("session-token").encrypt(json));
		assertEquals(json, loopback.Crypto.decrypt("session-token", hex));
	}

	@Test
	public void friendAndBlockRoundTripThroughTheFriendTable() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Cleared so init opens the database again for this test.
		AppState.database = null;
		FriendBlockList.init(ctx);
		assertEquals("친구로 추가되었습니다.", FriendBlockList.addFriend(ctx, "u1"));
		// Adding an existing friend returns empty text instead of a message.
		assertEquals("", FriendBlockList.addFriend(ctx, "u1"));
		assertTrue(FriendBlockList.isFriend("u1"));
		// Blocking a friend replaces the friend row.
		assertEquals("차단되었습니다. 이 회원의 쪽지를 더 이상 받지 않습니다.", FriendBlockList.block(ctx, "u1"));
		assertTrue(FriendBlockList.isBlocked("u1"));
		assertFalse(FriendBlockList.isFriend("u1"));
		FriendBlockList.addFriend(ctx, "u2");
		Cursor c = AppState.database.rawQuery("SELECT type FROM friend WHERE targetid=?", new String[] { "u1" });
		// The block replaced the friend row: one row for u1, of type "block".
		assertTrue(c.moveToFirst() && c.getString(0).equals("block") && c.getCount() == 1);
		c.close();
		// Loaded again from the database, as the GCM service does.
		FriendBlockList.init(ctx);
		assertTrue(FriendBlockList.isBlocked("u1") && FriendBlockList.friendIds.contains("u2"));
		assertEquals("차단이 해제되었습니다.", FriendBlockList.unblock(ctx, "u1"));
		assertEquals("친구에서 삭제되었습니다.", FriendBlockList.removeFriend(ctx, "u2"));
		assertFalse(FriendBlockList.isBlocked("u1") || FriendBlockList.isFriend("u2"));
		// Unblocking someone not blocked returns empty text.
		assertEquals("", FriendBlockList.unblock(ctx, "u1"));
	}

	@Test
	public void loginWaitsForConsentAndDeviceChecksPassHere() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Before consent the permission check fails; after saving consent it passes.
		assertFalse(CommonUtil.hasPermissions(ctx));
		CommonUtil.saveAgreement(ctx, true);
		assertTrue(CommonUtil.isAgreed(ctx) && CommonUtil.hasPermissions(ctx));
		assertFalse(CommonUtil.isRooted() || CommonUtil.isUnsupportedDevice());
	}

	@Test
	public void distanceIsWholeKilometresOnlyWhenBothPositionsAreKnown() {
		GeoPoint.latitude = 0;
		GeoPoint.longitude = 0;
		// With the device position at 0,0 no distance is shown.
		assertEquals("", CommonUtil.formatDistance(null, 37.5665, 126.9780));
		GeoPoint.latitude = 37.5665;
		GeoPoint.longitude = 126.9780;
		// Seoul city hall to Incheon city hall: about 27.6 km.
		assertEquals("27km", CommonUtil.getDistanceText(null, 37.4563, 126.7052));
		// Thousands are grouped with commas.
		assertEquals("1,234,567", CommonUtil.formatNumber(1234567));
	}

	@Test
	public void koreanTimeIsNineHoursAheadOfUtc() {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HH:mm");
		f.setTimeZone(AppState.koreaTimeZone);
		// The epoch, midnight UTC, reads 09:00 in the app's Korea zone.
		assertEquals("09:00", f.format(new java.util.Date(0)));
	}
}
