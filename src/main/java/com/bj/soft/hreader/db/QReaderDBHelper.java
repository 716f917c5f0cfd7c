/*
 * Opens hreader.db at schema version 1 and builds its tables the first time the file is created.
 * getDatabase hands out the writable database that DownloadHelper's book methods insert into,
 * update and query. onUpgrade is empty, so a raised version would leave existing tables as they
 * are.
 */
package com.bj.soft.hreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the shelf (book) and the reading record (book_lastread).
 */
public class QReaderDBHelper extends SQLiteOpenHelper {

	public QReaderDBHelper(Context context) {
		super(context, "hreader.db", null, 1);
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(com.alipay.a.a.a.a());
		db.execSQL("create table if not exists book (bookid text primary key, bookname text, coverurl text,"
				+ " chapidlast integer, hasupdate integer, addtime integer, lastopentime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
