/*
 * Keeps skin-package records, one row per insert, and looks them up, updates them and deletes them
 * by bepSkinbagId. Pages are read newest first, ordered by _id. The file garlero.db and version 1
 * are shared with VideoDraftHelper. Whichever helper opens the file first runs its own onCreate,
 * so onOpen also issues a CREATE TABLE IF NOT EXISTS, which guarantees the SKIN table exists
 * whichever helper created the file. The methods need no call order among themselves.
 */
package com.garlero.baby.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.vo.SkinItem;

import java.util.ArrayList;

/**
 * Reads and writes the SKIN table in garlero.db. Each method opens its own database handle and
 * closes it before returning.
 */
public class SkinHelper extends SQLiteOpenHelper{
    public static final String DATABASE_NAME = "garlero.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "SKIN";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BEP_SKIN_BAG_ID = "bepSkinbagId";
    public static final String COLUMN_SKIN_NAME = "skinName";
    public static final String COLUMN_SKIN_BAG_URL = "skinBagUrl";
    public static final String COLUMN_SKIN_IMG_URL = "skinImgUrl";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    public static final String COLUMN_LOCATION_PATH = "location_path";

    /**
     * The tag is taken from VideoDraftHelper, so this class's log lines appear under that name.
     */
    public String logTag = VideoDraftHelper.class.getSimpleName();

    /**
     * _id is an integer primary key, so SQLite assigns it on insert. Every other column is text,
     * and bepSkinbagId carries no uniqueness constraint, so several rows can share one bag id.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + COLUMN_ID + " integer primary key,"
            + COLUMN_BEP_SKIN_BAG_ID +" varchar,"
            + COLUMN_SKIN_NAME +" varchar,"
            + COLUMN_SKIN_BAG_URL + " varchar,"
            + COLUMN_SKIN_IMG_URL + " varchar,"
            + COLUMN_VERSION + " varchar,"
            + COLUMN_DOWNLOAD_STATUS + " varchar,"
            + COLUMN_LOCATION_PATH + " varchar"
            + ")";

    public SkinHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets a caller choose another file name or version, and logs the table SQL when the helper is
     * built.
     */
    public SkinHelper(Context context, String name, int version) {
        super(context, name, null, version);
        LogUtil.log(logTag, "SQLHelper: " + CREATE_TABLE_SQL);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        LogUtil.log(logTag, "onCreate: ");
    }

    /**
     * Raising the version runs no migration, so existing tables keep their current columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // garlero.db is shared: the helper that made the file created only its own table
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Returns the new row's _id narrowed to int, or -1 if SQLite rejects the insert. Repeated
     * inserts of the same bag id add separate rows.
     */
    public int insertSkin(SkinItem item) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_BEP_SKIN_BAG_ID, item.getBepSkinbagId());
        values.put(COLUMN_SKIN_NAME, item.getSkinName());
        values.put(COLUMN_SKIN_BAG_URL, item.getSkinBagUrl());
        values.put(COLUMN_SKIN_IMG_URL, item.getSkinImgUrl());
        values.put(COLUMN_VERSION, item.getVersion());
        values.put(COLUMN_DOWNLOAD_STATUS, item.getDownloadStatus());
        values.put(COLUMN_LOCATION_PATH, item.getLocationPath());
        long _id = sqliteDatabase.insert(TABLE_NAME, null, values);
        sqliteDatabase.close();
        return (int) _id;
    }

    /**
     * Removes every row whose bag id matches; nothing happens when none match.
     */
    public void deleteSkin(String bepSkinbagId) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        sqliteDatabase.delete(TABLE_NAME,COLUMN_BEP_SKIN_BAG_ID + "=?", new String[]{bepSkinbagId});
        sqliteDatabase.close();
    }

    /**
     * Matches rows by the item's bag id and writes that same id back. Every row sharing the id is
     * overwritten. When no row matches, nothing changes and no row is inserted.
     */
    public void updateSkin(SkinItem item) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_BEP_SKIN_BAG_ID, item.getBepSkinbagId());
        values.put(COLUMN_SKIN_NAME, item.getSkinName());
        values.put(COLUMN_SKIN_BAG_URL, item.getSkinBagUrl());
        values.put(COLUMN_SKIN_IMG_URL, item.getSkinImgUrl());
        values.put(COLUMN_VERSION, item.getVersion());
        values.put(COLUMN_DOWNLOAD_STATUS, item.getDownloadStatus());
        values.put(COLUMN_LOCATION_PATH, item.getLocationPath());
        sqliteDatabase.update(TABLE_NAME, values, COLUMN_BEP_SKIN_BAG_ID + "=?", new String[]{item.getBepSkinbagId()});
        sqliteDatabase.close();
    }


    /**
     * limit and offset are concatenated into the SQL text rather than bound. With limit 10 and
     * offset 20, the 21st to 30th newest rows are returned. An empty table yields an empty list.
     */
    public ArrayList<SkinItem> querySkinPage(int limit, int offset) {
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        //查询语句
        String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY _id DESC LIMIT " + limit + " OFFSET " + offset;
        //遍历游标结果
        ArrayList<SkinItem> rlist = new ArrayList<SkinItem>();
        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        // moveToFirst is false for an empty result, which skips the do-while and avoids reading
        // from a cursor with no rows.
        if (cursor.moveToFirst()) {
            do {
                // The argument order must follow SkinItem's constructor; _id is not read back into
                // the item.
                rlist.add(new SkinItem(
                        cursor.getString(cursor.getColumnIndex(COLUMN_BEP_SKIN_BAG_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_SKIN_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_SKIN_BAG_URL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_SKIN_IMG_URL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_VERSION)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_PATH))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqliteDatabase.close();
        return rlist;
    }

    /**
     * Returns the first row with that bag id, or null when the id is null or no row matches.
     */
    public SkinItem findSkinByBagId(String bepSkinbagId) {
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        // a null id matches no row, and null cannot be bound as an argument
        Cursor cursor = bepSkinbagId == null ? null
                : sqliteDatabase.rawQuery("SELECT * FROM SKIN WHERE bepSkinbagId = ?", new String[]{bepSkinbagId});
        SkinItem skinItem = null;
        boolean hasData = cursor != null;
        if (hasData && cursor.moveToFirst()) {
            skinItem = new SkinItem(cursor.getString(cursor.getColumnIndex(COLUMN_BEP_SKIN_BAG_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_SKIN_NAME)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_SKIN_BAG_URL)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_SKIN_IMG_URL)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_VERSION)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_PATH)));
        }
        // The cursor is null only when the id was null, so only a real cursor is closed.
        if (hasData) {
            cursor.close();
        }
        sqliteDatabase.close();
        return skinItem;
    }

}
