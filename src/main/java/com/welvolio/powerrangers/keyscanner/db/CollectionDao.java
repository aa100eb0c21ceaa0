/*
 * Reads and writes rows of the collection_tbl SQLite table and maps them to and from
 * CollectionItem. Each data method creates its own DBHelper, opens the database and closes it
 * before returning, so no connection is shared between calls. All queries go through select, which
 * returns an empty list when nothing matches and null on an SQLite error; every wrapper around it
 * also turns an empty result into null, so callers must check for null. Writes run inside a
 * transaction that is committed only once setTransactionSuccessful is reached, and they report
 * success as a boolean. getCreateTableSQL supplies the schema for DBHelper.onCreate.
 */
package com.welvolio.powerrangers.keyscanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welvolio.powerrangers.keyscanner.model.CollectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * コレクションDB操作
 */
public class CollectionDao {
	private static final String TABLE_NAME = "collection_tbl";

	private static final String ID = "_id";
	private static final String APP_CODE = "appCode";
	/**
	 * Image bytes are stored directly in the row as a blob.
	 */
	private static final String IMG_FILE = "img_file";
	/**
	 * 0 or 1; rows inserted without a value get the column default 0.
	 */
	private static final String SCANNED = "scanned";
	/**
	 * Milliseconds since the epoch, from System.currentTimeMillis at insert time; select does not
	 * read it back into the item.
	 */
	private static final String REGISTERED_DATE = "registered_date";

	/**
	 * コレクション創建
	 *
	 * @return sql文
	 */
	static String getCreateTableSQL() {
		// Package-private, used only when DBHelper creates the database.
		StringBuilder builder = new StringBuilder();
		builder.append("create table ").append(TABLE_NAME).append("(")
				.append(ID).append(" integer primary key autoincrement not null,")
				.append(APP_CODE).append(" text not null,")
				.append(IMG_FILE).append(" blob,")
				.append(SCANNED).append(" integer not null default 0,")
				.append(REGISTERED_DATE).append(" integer not null")
				.append(")");
		return builder.toString();
	}

	/**
	 * コレクション検索（appCode条件）
	 *
	 * @param context
	 * @param appCode
	 * @return
	 */
	public static CollectionItem selectByAppCode(Context context,
			int appCode) {
		StringBuilder builderSel = new StringBuilder();
		builderSel.append(APP_CODE).append(" = ?");
		// The int code is bound as a string, matching the text appCode column.
		String[] selectionArgs = { String.valueOf(appCode) };
		// The limit "1" with no order returns a single matching row; which one is not fixed when
		// several rows share the appCode.
		List<CollectionItem> list = select(context, builderSel.toString(),
				selectionArgs, null, null, null, "1");
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * scanned check
	 *
	 * @param context
	 * @return list
	 */
	public static List<CollectionItem> selectChecked(Context context) {
		StringBuilder builderSel = new StringBuilder();
		builderSel.append(SCANNED).append(" = ?");
		// Selects rows whose scanned flag is 1, as written by the list insert and by update.
		String[] selectionArgs = { String.valueOf(1) };
		List<CollectionItem> list = select(context, builderSel.toString(),
				selectionArgs, null, null, null, null);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * scanned check
	 *
	 * @param context
	 * @return list
	 */
	public static List<String> selectScanned(Context context) {
		// Reduces the scanned rows to their appCode strings; returns null both when none are
		// scanned and when the query fails.
		List<CollectionItem> collectionItemList = selectChecked(context);
		if (collectionItemList == null || collectionItemList.isEmpty()) {
			return null;
		}
		List<String> res = new ArrayList<String>();
		for (CollectionItem item : collectionItemList) {
			res.add(item.getAppCode());
		}
		return res;
	}

	/**
	 * コレクション検索（全部）
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @return コレクションのリスト *抽出データが存在しない場合はNULL
	 */
	public static List<CollectionItem> selectAll(Context context) {
		// アプリIDで並び替え（昇順）
		String orderSel = APP_CODE + " asc";
		// appCode is a text column, so the ascending order is string order: "10" sorts before "9".
		List<CollectionItem> list = select(context, null, null, null, null,
				orderSel, null);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * コレクション検索
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @param selection
	 *            *select文where手前まで
	 * @param selectionArgs
	 *            *select文where後
	 * @param groupBy
	 *            *select文のgroupBy（可変）
	 * @param having
	 *            *select文のhaving（可変）
	 * @param orderBy
	 *            *select文のorderBy（可変）
	 * @param limit
	 *            *select文のlimit（可変）
	 * @return コレクションのリスト *抽出データが存在しない場合は空のリスト、エラー時はNULL
	 */
	public static List<CollectionItem> select(Context context,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<CollectionItem> list;

		try {
			db = helper.getReadableDatabase();
			// Every column is read and each value is then fetched by column name, so changing the
			// column order does not affect the mapping.
			String[] columns = { "*" };
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);
			list = new ArrayList<>();
			// An empty cursor leaves the list empty rather than null, which is how callers tell
			// "no rows" from an error.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CollectionItem item = new CollectionItem();
					item.setId(cursor.getLong(cursor.getColumnIndex(ID)));
					item.setAppCode(cursor.getString(cursor.getColumnIndex(APP_CODE)));
					item.setImgByteArray(cursor.getBlob(cursor
							.getColumnIndex(IMG_FILE)));
					item.setScanned(cursor.getInt(cursor.getColumnIndex(SCANNED)));

					list.add(item);
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			// The finally block still closes the cursor and the database before this null is
			// returned.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * コレクションを追加する
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @param colItem
	 *            *追加コレクション
	 * @return true:成功 false:失敗
	 */
	public static boolean insert(Context context, CollectionItem colItem) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(APP_CODE, colItem.getAppCode());
			values.put(IMG_FILE, colItem.getImgByteArray());
			// The scanned column is not set here, so a single inserted item is always stored as
			// not scanned.
			values.put(REGISTERED_DATE, System.currentTimeMillis());

			long id = db.insert(TABLE_NAME, null, values);
			// SQLiteDatabase.insert returns -1 on failure; the id it returns is written back into
			// the item.
			if (id != -1) {
				colItem.setId(id);
				db.setTransactionSuccessful();
			} else {
				// Returning before setTransactionSuccessful makes endTransaction in finally roll
				// the transaction back.
				return false;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * コレクションを追加する
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @param colItemList
	 *            *追加コレクションリスト
	 * @return true:成功 false:失敗
	 */
	public static boolean insert(Context context, List<CollectionItem> colItemList) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// All items go into one transaction, so one failed insert rolls back every row added
			// before it in this call.
			db.beginTransaction();

			for (CollectionItem colItem : colItemList) {
				ContentValues values = new ContentValues();
				values.put(APP_CODE, colItem.getAppCode());
				values.put(IMG_FILE, colItem.getImgByteArray());
				values.put(REGISTERED_DATE, System.currentTimeMillis());
				if (colItem.getScanned()) {
					values.put(SCANNED, 1);
				} else {
					values.put(SCANNED, 0);
				}
				long id = db.insert(TABLE_NAME, null, values);
				if (id != -1) {
					colItem.setId(id);
				} else {
					// An empty list inserts nothing, commits and returns true.
					return false;
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * コレクションを更新する
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @param appCode
	 *            *更新データのappCode
	 * @param colItem
	 *            *追加コレクション
	 * @return true:成功 false:失敗
	 */
	public static boolean update(Context context, String appCode,
			CollectionItem colItem) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Rows are matched on the old appCode passed in, so this can also change an item's
			// appCode; every row with that code is updated.
			String where = APP_CODE + " = ?";
			String[] whereArgs = { appCode };

			ContentValues values = new ContentValues();
			values.put(APP_CODE, colItem.getAppCode());
			values.put(IMG_FILE, colItem.getImgByteArray());
			// The boolean from getScanned is bound as 1 or 0, the values selectChecked compares
			// against.
			values.put(SCANNED, colItem.getScanned());

			// The count of updated rows is not checked, so true is returned even when no row
			// matched.
			db.update(TABLE_NAME, values, where, whereArgs);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * コレクション削除
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @param id
	 *            *削除データ番号
	 * @return true:成功 false:失敗
	 */
	public static boolean delete(Context context, long id) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// The id is a long, so building the where clause by concatenation gives a plain
			// number, e.g. "_id = 42".
			String where = ID + " = " + String.valueOf(id);

			db.delete(TABLE_NAME, where, null);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * コレクション全削除
	 *
	 * @param context
	 *            *参照Activityのcontext
	 * @return true:成功 false:失敗
	 */
	public static boolean deleteAll(Context context) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();

			// A null where clause deletes every row in the table.
			db.delete(TABLE_NAME, null, null);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}
}
