/*
 * Defines the local SQLite store "chat.db" at schema version 5, with tables for chat messages, a
 * per-partner chat list and friend entries. onCreate builds all three tables and their indexes.
 * onUpgrade and onDowngrade both drop the three tables and rebuild them, so any version change
 * discards every stored message, list entry and friend. onOpen adds nothing beyond the base
 * behavior.
 */
package kr.co.torrinia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ChatDatabaseHelper extends SQLiteOpenHelper {

	public ChatDatabaseHelper (Context context) {
		// Version 5: opening a database stored under another version triggers onUpgrade or
		// onDowngrade, and both wipe the data.
		super(context, "chat.db", null, 5);
	} // constructor
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		
		// One row per message, with both sides' id, nickname, sex and birth year. Sex defaults to
		// 'F', confirmYN and consultYN to 'N', and regDate to 0. area is the only column that may
		// be null.
		sb.append(
			"CREATE TABLE chat (" +
				"idx INTEGER PRIMARY KEY, " +
				"userid VARCHAR(30) NOT NULL DEFAULT '', " +
				"nickname VARCHAR(30) NOT NULL DEFAULT '', " +
				"sex CHAR(1) NOT NULL DEFAULT 'F', " +
				"birthYear INTEGER NOT NULL DEFAULT 0," +
				"targetid VARCHAR(30) NOT NULL DEFAULT '', " +
				"targetNickname VARCHAR(30) NOT NULL DEFAULT '', " +
				"targetSex CHAR(1) NOT NULL DEFAULT 'F', " +
				"targetBirthYear INTEGER NOT NULL DEFAULT 0," +
				"distance VARCHAR(10) NOT NULL DEFAULT '', " +
				"msgType VARCHAR(10) NOT NULL DEFAULT '', " +
				"msg TEXT NOT NULL DEFAULT '', " +
				"regDate DATETIME NOT NULL DEFAULT 0, " +
				"confirmYN CHAR(1) NOT NULL DEFAULT 'N', " +
				"consultYN CHAR(1) NOT NULL DEFAULT 'N', " + // 상담 여부
				"consultIdx INTEGER NOT NULL DEFAULT 0, " + // 상담 일련번호
				"area TEXT" +
				");"
		);
		
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		
		// SQLite index names are unique across the whole database, so "idx", "userid", "confirmYN"
		// and "targetid" must not be reused by another table's index.
		sb.append(
			"CREATE INDEX idx ON chat(idx DESC);"
		);
		
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		
		sb.append(
			"CREATE INDEX userid ON chat(userid ASC);"	
		);
		
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		
		sb.append(
			"CREATE INDEX confirmYN ON chat(confirmYN ASC);"
		);
		
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		
		// Holds a partner's fields with the latest msg, its type and date, and an unConfirmCnt
		// counter starting at 0. targetid carries no unique constraint here.
		sb.append(
			"CREATE TABLE chatList (" +
				"idx INTEGER PRIMARY KEY, " +
				"targetid VARCHAR(30) NOT NULL DEFAULT '', " +
				"targetNickname VARCHAR(30) NOT NULL DEFAULT '', " +
				"targetSex CHAR(1) NOT NULL DEFAULT 'F', " +
				"targetBirthYear INTEGER NOT NULL DEFAULT 0," +
				"distance VARCHAR(10) NOT NULL DEFAULT '', " +
				"unConfirmCnt INTEGER NOT NULL DEFAULT 0, " +
				"msgType VARCHAR(10) NOT NULL DEFAULT '', " +
				"msg TEXT NOT NULL DEFAULT '', " +
				"regDate DATETIME NOT NULL DEFAULT 0," +
				"photoYN CHAR(1) NOT NULL DEFAULT 'N', " +
				"consultYN CHAR(1) NOT NULL DEFAULT 'N', " + // 상담 여부
				"consultIdx INTEGER NOT NULL DEFAULT 0, " + // 상담 일련번호
				"area TEXT" +
				");"
		);
		
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		
		// Friend entries tagged by a type string and keyed by targetid, which gets its own index
		// below.
		sb.append(
			"CREATE TABLE friend (" +
				"idx INTEGER PRIMARY KEY, " +
				"type VARCHAR(10) NOT NULL DEFAULT '', " +
				"targetid VARCHAR(30) NOT NULL DEFAULT '', " +
				"regDate DATETIME NOT NULL DEFAULT 0);"
		);
		
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		
		sb.append("CREATE INDEX targetid ON friend(targetid);");
		
		db.execSQL(sb.toString());
	} // onCreate
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped first because onCreate uses plain CREATE TABLE, which would fail
		// on existing tables. Their indexes go with them.
		db.execSQL("DROP TABLE IF EXISTS chat");
		db.execSQL("DROP TABLE IF EXISTS chatList");
		db.execSQL("DROP TABLE IF EXISTS friend");
		onCreate(db);
	} // onDowngrade
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	} // onOpen
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Same rebuild as a downgrade: every stored row is lost on an upgrade.
		db.execSQL("DROP TABLE IF EXISTS chat");
		db.execSQL("DROP TABLE IF EXISTS chatList");
		db.execSQL("DROP TABLE IF EXISTS friend");
		onCreate(db);
	} // onUpgrade
	
}
