/*
 * Stores and reads ranking entries in score_tbl as ScoreItem objects through static methods that
 * each open and close their own database through a new DBHelper. selectByRank and selectAll both
 * go through select. The insert, update and delete methods wrap their statements in a transaction
 * that is kept only when setTransactionSuccessful runs. An SQLiteException is printed and reported
 * as null or false. Both the insert and update methods stamp registered_date with the current
 * time.
 */
package com.welvolio.powerrangers.keyscanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welvolio.powerrangers.keyscanner.model.ScoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * スコアDAO
 */
public class ScoreDao
{
	/** 表名 */
    private static final String TABLE_NAME = "score_tbl";
    
	/** ID */
	private static final String ID = "_id";
    
    /** 順位 */
    private static final String RANK = "rank";
    
	/** レンジャー名 */
    private static final String RANGER_NAME = "ranger_name";
    
	/** タイム */
    private static final String TIME = "time";
    
	/** 登録日 */
    private static final String REGISTERED_DATE = "registered_date";
    
	/** テーブル作成用SQL */
	static String getCreateTableSQL() {
	    // Every column is NOT NULL, so an item with a null ranger name or time makes the insert
	    // return -1. time is stored as text, not as a number.
	    StringBuilder sb = new StringBuilder();
	    sb.append("create table score_tbl(");
	    sb.append("_id integer primary key autoincrement not null,");
	    sb.append("rank integer not null,");
	    sb.append("ranger_name text not null,");
	    sb.append("time text not null,");
	    sb.append("registered_date integer not null");
	    sb.append(")");
	    return  sb.toString();
	}

	/**
	 * 順位でスコア情報を取得
	 * @param ctx Context
	 * @param rank 順位
	 * @return ScoreItem 
	 */
	public static ScoreItem selectByRank(final Context ctx, final int rank) {
		// The placeholder binds the rank as text, for example 3 becomes "3". The integer affinity
		// of rank makes SQLite compare it numerically against the stored value.
		final String selection;
		{
			final StringBuilder sb = new StringBuilder();
			sb.append(RANK).append(" = ?");
			selection = sb.toString();
		}
		final String[] selectionArgs;
		{
			selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(rank);
		}
		final String groupBy = null;
		final String having = null;
		final String orderBy = null;
		// With no orderBy, SQL does not define which row is returned when two rows hold the same
		// rank.
		final String limit = "1";
		
		final List<ScoreItem> list = ScoreDao.select(ctx, selection, selectionArgs, groupBy, having, orderBy, limit);
		// Both a query error and a missing rank return null.
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}
	
	/**
	 * 全てのスコア情報を取得
	 * @param ctx Context
	 */
	public static List<ScoreItem> selectAll(final Context ctx) {
		
		// スコア情報を全て取得
		final String selection		= null;
		final String[] selectionArgs = null;
		final String groupBy 		= null;
		final String having 		= null;
		// Rows are sorted by rank, lowest first. Rows with equal ranks have no defined order among
		// themselves.
		final String orderBy 		= RANK + " asc";
		final String limit 			= null;
		
		List<ScoreItem> itemList = ScoreDao.select(ctx, selection, selectionArgs, groupBy, having, orderBy, limit);
		// An empty table is reported as null instead of an empty list.
		if (itemList == null || itemList.isEmpty()) {
			itemList = null;
		}
	
		return itemList;
	}
	
	/**
	 * Runs a query with the given clauses and returns an empty list when nothing matches, or null
	 * when an SQLiteException is caught. The cursor and the database are closed in every case.
	 */
	public static List<ScoreItem> select(final Context ctx, final String selection, final String[] selectionArgs, final String groupBy
			, final String having, final String orderBy, final String limit) {
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    Cursor cursor = null;
	    try {
	        db = helper.getReadableDatabase();
	        
	        // Fetching every column ensures that each getColumnIndex below finds its column.
	        // registered_date is not copied into the item.
	        final String[] columns = new String[] { "*" };
	        cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	        
	        final List<ScoreItem> itemList = new ArrayList<ScoreItem>();
	        if (cursor != null) {
	            if (cursor.getCount() > 0) {
	                while (cursor.moveToNext()) {
	                    final ScoreItem item = new ScoreItem();
	                    final int idIndex = cursor.getColumnIndex(ID);
	                    item.setId(cursor.getLong(idIndex));
	        
	                    final int rankIndex = cursor.getColumnIndex(RANK);
	                    item.setRank(cursor.getInt(rankIndex));
	        
	                    final int rangerNameIndex = cursor.getColumnIndex(RANGER_NAME);
	                    item.setRangerName(cursor.getString(rangerNameIndex));
	        
	                    final int timeIndex = cursor.getColumnIndex(TIME);
	                    item.setTime(cursor.getString(timeIndex));
	        
	                    itemList.add(item);
	                }
	            } 
	        } 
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
		return null;
	}

	/**
	 * スコアデータ登録
	 * @param ctx Context
	 * @param scoreItem スコアアイテム
	 * @return 処理結果
	 */
	public static boolean insert(final Context ctx, final ScoreItem scoreItem) {
	    // Inserts one row and writes the autoincrement _id back into scoreItem. Any id already on
	    // the item is not sent.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
	        // 登録
	        final ContentValues cv = new ContentValues();
	        cv.put(RANK, scoreItem.getRank());
	        cv.put(RANGER_NAME, scoreItem.getRangerName());
	        cv.put(TIME, scoreItem.getTime());
	        cv.put(REGISTERED_DATE, System.currentTimeMillis());
	        final long result = db.insert(TABLE_NAME, null, cv);
	        // A failed insert returns before setTransactionSuccessful, so the finally block rolls
	        // it back.
	        if (result == -1) {
	            return false;
	        }
	
	        // 登録したIDをアイテムにセットする
	        scoreItem.setId(result);
	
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
	 * スコアデータ登録
	 * @param ctx Context
	 * @param itemList スコアリスト
	 * @return 処理結果
	 */
	public static boolean insert(final Context ctx, final List<ScoreItem> itemList) {
	    // All items go in one transaction, so one failed or throwing insert discards the whole
	    // batch. An empty list returns true and writes nothing.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
	        for (final ScoreItem scoreItem : itemList) {
	            // 登録
	            final ContentValues cv = new ContentValues();
	            cv.put(RANK, scoreItem.getRank());
	            cv.put(RANGER_NAME, scoreItem.getRangerName());
	            cv.put(TIME, scoreItem.getTime());
	            cv.put(REGISTERED_DATE, System.currentTimeMillis());
	            final long result = db.insert(TABLE_NAME, null, cv);
	            if (result == -1) {
	                return false;
	            }
	
	            // 登録したIDをアイテムにセットする
	            scoreItem.setId(result);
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
	 * スコアデータ更新
	 * @param ctx Context
	 * @param scoreItem スコアアイテム
	 * @return 処理結果
	 */
	public static boolean update(final Context ctx, final ScoreItem scoreItem) {
	    // The row is picked by scoreItem's own id, not by a separate argument. registered_date is
	    // reset to the current time on every update.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
	        // WHERE句作成
	        final StringBuilder whereClauseBuilder = new StringBuilder();
	        // getId is inlined as a number, for example 5 gives "_id = 5", so no whereArgs are
	        // needed.
	        whereClauseBuilder.append(ID).append(" = ");
	        whereClauseBuilder.append(String.valueOf(scoreItem.getId()));
	        final String where = whereClauseBuilder.toString();
	
	        // 更新データ作成
	        final ContentValues cv = new ContentValues();
	        cv.put(RANK, scoreItem.getRank());
	        cv.put(RANGER_NAME, scoreItem.getRangerName());
	        cv.put(TIME, scoreItem.getTime());
	        cv.put(REGISTERED_DATE, System.currentTimeMillis());
	
	        // 更新
	        final String[] whereArgs = null;
	        // The count of affected rows is ignored, so an item whose id matches no row still
	        // returns true.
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
	 * スコアデータ更新
	 * @param ctx Context
	 * @param scoreItemList スコアリスト
	 * @return 処理結果
	 */
	public static boolean update(final Context ctx, final List<ScoreItem> scoreItemList) {
	    // Updates each item's row by its own id inside one transaction, so an exception from any
	    // update rolls back all of them. Items whose id matches no row change nothing and do not
	    // make the result false.
	    final DBHelper helper = new DBHelper(ctx);
	    SQLiteDatabase db = null;
	    try {
	        db = helper.getWritableDatabase();
	        db.beginTransaction();
	
	        for (final ScoreItem scoreItem : scoreItemList) {
	            // WHERE句作成
	            final StringBuilder whereClauseBuilder = new StringBuilder();
	            whereClauseBuilder.append(ID).append(" = ");
	            whereClauseBuilder.append(String.valueOf(scoreItem.getId()));
	            final String where = whereClauseBuilder.toString();
	
	            // 更新データ作成
	            final ContentValues cv = new ContentValues();
	            cv.put(RANK, scoreItem.getRank());
	            cv.put(RANGER_NAME, scoreItem.getRangerName());
	            cv.put(TIME, scoreItem.getTime());
	            cv.put(REGISTERED_DATE, System.currentTimeMillis());
	
	            // 更新
	            final String[] whereArgs = null;
	            db.update(TABLE_NAME, cv, where, whereArgs);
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
	 * スコアデータ削除
	 * @param ctx コンテキスト
	 * @param id ID
	 */
	public static boolean delete(final Context ctx, final long id) {
	    // Deletes the row with the given _id. A missing id still returns true, because the count
	    // returned by delete is not checked.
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
}
