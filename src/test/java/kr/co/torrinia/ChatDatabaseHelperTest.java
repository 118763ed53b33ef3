/*
 * Checks the chat database helper against Robolectric's SQLite: column defaults on a bare insert,
 * that an upgrade leaves the tables empty, and that a file stamped with a higher version is
 * reopened as an empty version-5 database.
 */
package kr.co.torrinia;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseHelperTest {

	/**
	 * The table name is concatenated into the SQL, so callers pass only literal table names.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void schemaTakesRowsWithDefaultsAndUpgradeStartsEmpty() {
		ChatDatabaseHelper helper = new ChatDatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("targetid", "u1");
		db.insert("chatList", null, v);
		Cursor c = db.rawQuery("SELECT unConfirmCnt, photoYN, consultYN FROM chatList", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		assertEquals("N", c.getString(1));
		assertEquals("N", c.getString(2));
		c.close();

		// Called directly on the open handle after the one insert above; zero rows in both tables
		// afterwards means the upgrade discards existing data.
		helper.onUpgrade(db, 5, 6);
		assertEquals(0, count(db, "chatList"));
		assertEquals(0, count(db, "friend"));
		helper.close();
	}

	@Test
	public void newerStoredVersionOpensRebuiltEmpty() {
		File path = RuntimeEnvironment.getApplication().getDatabasePath("chat.db");
		path.getParentFile().mkdirs();
		// Builds chat.db by hand before the helper opens it: version 6, a chatList with an extra
		// column and one row.
		SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(path, null);
		newer.execSQL("CREATE TABLE chatList (idx INTEGER PRIMARY KEY, targetid TEXT, extra TEXT)");
		newer.execSQL("INSERT INTO chatList VALUES (null, 'u1', 'x')");
		newer.setVersion(6);
		newer.close();

		ChatDatabaseHelper helper = new ChatDatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		// The helper reports version 5 and the hand-written row is gone, so the newer file was
		// rebuilt.
		assertEquals(5, db.getVersion());
		assertEquals(0, count(db, "chatList"));
		assertEquals(0, count(db, "chat"));
		helper.close();
	}
}
