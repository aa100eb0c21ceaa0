/*
 * Opens the prs.db database at version 1 and, when the file is first created, builds the ranger,
 * collection and score tables from the SQL that each DAO supplies.
 */
package com.welvolio.powerrangers.keyscanner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBヘルパー
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * DB名
	 */
	private static final String DATABASE_NAME = "prs.db";

	/**
	 * DB版数
	 */
	private static final int DB_VERSION = 1;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public DBHelper(Context context) {
		// CursorFactoryは使用しないのでnull
		super(context, DATABASE_NAME, null, DB_VERSION);
	}

	/**
	 * Table作成
	 *
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; later schema changes here do not
		// reach databases that already exist.
		db.execSQL(RangerDao.getCreateTableSQL());
		db.execSQL(CollectionDao.getCreateTableSQL());
		db.execSQL(ScoreDao.getCreateTableSQL());
	}

	/**
	 * Tableバージョンアップ作成
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
