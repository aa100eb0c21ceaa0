/*
 * Maps rows of the ranger_tbl SQLite table to and from RangerItem objects through static methods.
 * Each method opens its own database through a new DBHelper and closes it before returning. Reads
 * go through select, which selectByAppCode and selectAll narrow to one row or to a list ordered by
 * date. Writes run inside a transaction that is kept only when setTransactionSuccessful is
 * reached, so an early return or an SQLiteException rolls the work back. An SQLiteException is
 * printed and turned into a false or null result instead of being thrown to the caller.
 */
package com.welvolio.powerrangers.keyscanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welvolio.powerrangers.keyscanner.model.RangerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state. The column constants below must match the names in getCreateTableSQL, because
 * select looks columns up by name and the writers store values under those names.
 */
public class RangerDao
{

	/** 表名 */
    private static final String TABLE_NAME = "ranger_tbl";
    
	/** ID */
	private static final String ID = "_id";
    
    /** appCode */
    private static final String APP_CODE = "appCode";
    
	/** シリーズID */
	private static final String SERIES_ID = "seriesId";
	
	/** カラー種別 */
	private static final String COLOR_TYPE = "colorType";
	
	/** レンジャー名 */
	private static final String RANGER_NAME = "rangerName";
	
	/** 背景画像種類 */
	private static final String BACKGROUND_TYPE = "bgType";
	
	/** 攻撃タイプ */
	private static final String ATTACK_TYPE = "attackType";
	
	/** 画像_全身 */
	private static final String IMG_ALL = "img_all";
	
	/** 画像_顔 */
	private static final String IMG_FACE = "img_face";
	
	/** 画像_半身 */
	private static final String IMG_HALF_FACE = "img_half_face";
	
	/** 登録日 */
	private static final String REGISTERED_DATE = "registered_date";
	
	/** テーブル作成用SQL */
	static String getCreateTableSQL() {
	    // All text and integer columns are NOT NULL, so an insert with a null code, name or type
	    // fails and SQLiteDatabase.insert reports -1. Only the three image blobs may be null.
	    StringBuilder sb = new StringBuilder();
	    sb.append("create table ranger_tbl(");
	    sb.append("_id integer primary key autoincrement not null,");
	    sb.append("appCode integer not null,");
	    sb.append("seriesId integer not null,");
	    sb.append("colorType text not null,");
	    sb.append("rangerName text not null,");
	    sb.append("bgType text not null,");
	    sb.append("attackType text not null,");
	    sb.append("img_all blob,");
	    sb.append("img_face blob,");
	    sb.append("img_half_face blob,");
	    sb.append("registered_date integer not null");
	    sb.append(")");
	    return  sb.toString();
	}

	/**
	 * appCodeでレンジャー情報を取得
	 * @param ctx Context
	 * @param appCode appCode
	 * @return RangerItem 
	 */
	public static RangerItem selectByAppCode(final Context ctx, final String appCode) {
		// The ? placeholder binds the appCode string instead of splicing it into the SQL. Because
		// appCode has integer affinity, SQLite compares the bound text as a number, so "12"
		// matches a stored 12.
		final String selection;
		{
			final StringBuilder sb = new StringBuilder();
			sb.append(APP_CODE).append(" = ?");
			selection = sb.toString();
		}
		final String[] selectionArgs;
		{
			selectionArgs = new String[1];
			selectionArgs[0] = appCode;
		}
		final String groupBy = null;
		final String having = null;
		final String orderBy = null;
		// At most one row comes back. With no orderBy, SQL does not define which row is returned
		// when several share an appCode.
		final String limit = "1";
		
		final List<RangerItem> list = RangerDao.select(ctx, selection, selectionArgs, groupBy, having, orderBy, limit);

		// A query error (null from select) and no match (an empty list) both come back as null.
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}

	/**
	 * 全てのレンジャー情報を取得
	 * @param ctx Context
	 */
	public static List<RangerItem> selectAll(final Context ctx) {
		
		// レンジャー情報を全て取得
		final String selection		= null;
		final String[] selectionArgs = null;
		final String groupBy 		= null;
		final String having 		= null;
		// Rows come back oldest first by their insert time in milliseconds. Rows stored in the
		// same millisecond have no fixed order among themselves.
		final String orderBy 		= REGISTERED_DATE + " asc";
		final String limit 			= null;
		
		List<RangerItem> list = RangerDao.select(ctx, selection, selectionArgs, groupBy, having, orderBy, limit);
		// An empty table is reported as null rather than as an empty list, so callers must check
		// for null before iterating.
		if (list == null || list.isEmpty()) {
			list = null;
		}
	
		return list;
	}
	
	/**
	 * レンジャーデータ取得
	 * @param ctx Context
	 * @param selection SQLite.selectionと同様
	 * @param selectionArgs SQLite.selectionArgsと同様
	 * @param groupBy SQLite.groupByと同様
	 * @param having SQLite.havingと同様
	 * @param orderBy SQLite.orderByと同様
	 * @param limit SQLite.limitと同様
	 * @return レンジャー情報リスト
	 */
	public static List<RangerItem> select(final Context ctx, final String selection, final String[] selectionArgs, final String groupBy
			, final String having, final String orderBy, final String limit) {
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    Cursor cursor = null;
	    try {
	        db = helper.getReadableDatabase();
	        
	        // Selecting every column ensures that getColumnIndex finds each name used below.
	        // registered_date is fetched but is not copied into the item.
	        final String[] columns = new String[] { "*" };
	        cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	        
	        final List<RangerItem> itemList = new ArrayList<RangerItem>();
	        if (cursor != null) {
	            if (cursor.getCount() > 0) {
	                while (cursor.moveToNext()) {
	                    final RangerItem item = new RangerItem();
	                    final int idIndex = cursor.getColumnIndex(ID);
	                    item.setId(cursor.getLong(idIndex));
	        
	                    final int appCodeIndex = cursor.getColumnIndex(APP_CODE);
	                    // appCode and seriesId are integer columns, but getString reads them as
	                    // their text form, for example 7 becomes "7".
	                    item.setAppCode(cursor.getString(appCodeIndex));
	        
	                    final int seriesIdIndex = cursor.getColumnIndex(SERIES_ID);
	                    item.setSeriesId(cursor.getString(seriesIdIndex));
	        
	                    final int colorTypeIndex = cursor.getColumnIndex(COLOR_TYPE);
	                    item.setColorType(cursor.getString(colorTypeIndex));
	        
	                    final int rangerNameIndex = cursor.getColumnIndex(RANGER_NAME);
	                    item.setRangerName(cursor.getString(rangerNameIndex));
	        
	                    final int backgroundTypeIndex = cursor.getColumnIndex(BACKGROUND_TYPE);
	                    item.setBackgroundType(cursor.getString(backgroundTypeIndex));
	        
	                    final int attackTypeIndex = cursor.getColumnIndex(ATTACK_TYPE);
	                    item.setAttackType(cursor.getString(attackTypeIndex));
	        
	                    final int imgAllIndex = cursor.getColumnIndex(IMG_ALL);
	                    // The image columns may be NULL, and the matching item field then receives
	                    // null.
	                    item.setImgAll(cursor.getBlob(imgAllIndex));
	        
	                    final int imgFaceIndex = cursor.getColumnIndex(IMG_FACE);
	                    item.setImgFace(cursor.getBlob(imgFaceIndex));
	        
	                    final int imgHalfFaceIndex = cursor.getColumnIndex(IMG_HALF_FACE);
	                    item.setImgHalfFace(cursor.getBlob(imgHalfFaceIndex));
	        
	                    itemList.add(item);
	                }
	            } 
	        } 
	        // An empty list means the query ran and matched nothing. The list is complete before
	        // the finally block closes the cursor and the database.
	        return itemList;
		} catch (SQLiteException ex) {
				ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only after a caught SQLiteException, since the try block otherwise returns the
		// list.
		return null;
	}

	/**
	 * レンジャーデータ登録
	 * @param ctx Context
	 * @param ranItem レンジャーアイテム
	 * @return 処理結果
	 */

	public static boolean insert(final Context ctx, final RangerItem ranItem) {
	    // The _id comes from the table's autoincrement and is written back into ranItem. Any id
	    // already on the item is not sent, because ID is never put into the values.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	        		
	        // 登録
	        ContentValues cv = new ContentValues();
	        cv.put(APP_CODE, ranItem.getAppCode());
	        cv.put(SERIES_ID, ranItem.getSeriesId());
	        cv.put(COLOR_TYPE, ranItem.getColorType());
	        cv.put(RANGER_NAME, ranItem.getRangerName());
	        cv.put(BACKGROUND_TYPE, ranItem.getBackgroundType());
	        cv.put(ATTACK_TYPE, ranItem.getAttackType());
	        cv.put(IMG_ALL, ranItem.getImgAll());
	        cv.put(IMG_FACE, ranItem.getImgFace());
	        cv.put(IMG_HALF_FACE, ranItem.getImgHalfFace());
	        // The item supplies no date. The stored time is the current epoch milliseconds, which
	        // is what selectAll sorts on.
	        cv.put(REGISTERED_DATE, System.currentTimeMillis());
	        final long result = db.insert(TABLE_NAME, null, cv);
	        // Returning here skips setTransactionSuccessful, so endTransaction in the finally
	        // block rolls the attempt back.
	        if (result == -1) {
	            return false;
	        }
	
	        // 新規に登録したデータのIDをセット
	        ranItem.setId(result);
	        // Without this call, endTransaction would discard the row even though the method still
	        // returns true.
	        db.setTransactionSuccessful();
	    } catch (SQLiteException ex) {
	        ex.printStackTrace();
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
	 * レンジャーデータ登録
	 * @param ctx Context
	 * @param itemList レンジャーリスト
	 * @return 処理結果
	 */

	public static boolean insert(final Context ctx, final List<RangerItem> itemList) {
	    // Inserts every item in one transaction, so if any insert returns -1 or throws, none of
	    // the rows are kept. An empty list commits nothing and returns true.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
	        for (final RangerItem ranItem : itemList) {
	            // 登録
	            ContentValues cv = new ContentValues();
	            cv.put(APP_CODE, ranItem.getAppCode());
	            cv.put(SERIES_ID, ranItem.getSeriesId());
	            cv.put(COLOR_TYPE, ranItem.getColorType());
	            cv.put(RANGER_NAME, ranItem.getRangerName());
	            cv.put(BACKGROUND_TYPE, ranItem.getBackgroundType());
	            cv.put(ATTACK_TYPE, ranItem.getAttackType());
		        cv.put(IMG_ALL, ranItem.getImgAll());
		        cv.put(IMG_FACE, ranItem.getImgFace());
		        cv.put(IMG_HALF_FACE, ranItem.getImgHalfFace());
	            // Each row takes its own timestamp, so rows in one batch may share a
	            // registered_date or differ by a few milliseconds.
	            cv.put(REGISTERED_DATE, System.currentTimeMillis());
	            final long result = db.insert(TABLE_NAME, null, cv);
	            if (result == -1) {
	                return false;
	            }
	
	            // 新規に登録したデータのIDをセット
	            ranItem.setId(result);
	        }
	
	        db.setTransactionSuccessful();
	        return true;
	    } catch (SQLiteException ex) {
	        ex.printStackTrace();
	        return false;
	    } finally {
	        if (db != null) {
	            db.endTransaction();
	            db.close();
	        }
	    }
	}
	
	/**
	 * レンジャーデータ更新
	 * @param ctx Context
	 * @param id ID
	 * @param ranItem レンジャーアイテム
	 * @return 処理結果
	 */
	public static boolean update(final Context ctx, final long id, final RangerItem ranItem) {
	    // Overwrites every data column of the row whose _id equals the id argument; the item's own
	    // id is not used. registered_date is left as stored, so the row's position in selectAll
	    // does not change.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
	        // WHERE句作成
	        final StringBuilder whereClauseBuilder = new StringBuilder();
	        // id is a long, so the inlined text holds only digits and an optional minus sign, for
	        // example 42 gives "_id = 42". That is why whereArgs can stay null.
	        whereClauseBuilder.append(ID).append(" = ");
	        whereClauseBuilder.append(String.valueOf(id));
	        final String where = whereClauseBuilder.toString();
	
	        // 更新データ作成
	        final ContentValues cv = new ContentValues();
	        cv.put(APP_CODE, ranItem.getAppCode());
	        cv.put(SERIES_ID, ranItem.getSeriesId());
	        cv.put(COLOR_TYPE, ranItem.getColorType());
	        cv.put(RANGER_NAME, ranItem.getRangerName());
	        cv.put(BACKGROUND_TYPE, ranItem.getBackgroundType());
	        cv.put(ATTACK_TYPE, ranItem.getAttackType());
	        cv.put(IMG_ALL, ranItem.getImgAll());
	        cv.put(IMG_FACE, ranItem.getImgFace());
	        cv.put(IMG_HALF_FACE, ranItem.getImgHalfFace());
	        
	        // 更新
	        final String[] whereArgs = null;
	        // The count of affected rows is not checked, so an id with no row still returns true.
	        // False means only that an SQLiteException was thrown.
	        db.update(TABLE_NAME, cv, where, whereArgs);
	        db.setTransactionSuccessful();
	    } catch (SQLiteException ex) {
	        ex.printStackTrace();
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
	 * レンジャーデータ削除
	 * @param ctx コンテキスト
	 * @param id ID
	 */
	public static boolean delete(final Context ctx, final long id) {
	    // Uses the same inlined where clause as update. An id that matches no row still returns
	    // true.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
			// WHERE句作成
		    final StringBuilder whereClauseBuilder = new StringBuilder();
		    whereClauseBuilder.append(ID).append(" = ");
		    whereClauseBuilder.append(String.valueOf(id));
		    final String where = whereClauseBuilder.toString();
		    final String[] whereArgs = null;
		        
		    // 削除
		    db.delete(TABLE_NAME, where, whereArgs);
	
	        db.setTransactionSuccessful();
	    } catch (SQLiteException ex) {
	        ex.printStackTrace();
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
	 * レンジャーデータ全削除
	 * @param ctx コンテキスト
	 */
	public static boolean deleteAll(final Context ctx) {
	    // A null where clause deletes every row. Because _id is AUTOINCREMENT, later inserts
	    // continue numbering after the highest id ever used instead of starting again at 1.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
			// WHERE句条件無し
		    final String where = null;
		    final String[] whereArgs = null;
		        
		    // 全削除
		    db.delete(TABLE_NAME, where, whereArgs);
	
	        db.setTransactionSuccessful();
	    } catch (SQLiteException ex) {
	        ex.printStackTrace();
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
