/*
 * Stores video drafts in the VIDEO_DRAFT table of the shared garlero.db file. Each draft is tagged
 * with the user id that PrefManager holds at insert time. Paging and counting read that id again
 * and filter on it, so each user sees only their own drafts. Deleting, updating and finding go by
 * _id alone, without a user filter. As in SkinHelper, onOpen creates the table when another helper
 * made the file, and every method opens and closes its own database handle.
 */
package com.garlero.baby.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlero.baby.PrefManager;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.vo.VideoDraftVo;

import java.util.ArrayList;

public class VideoDraftHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "garlero.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "VIDEO_DRAFT";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_COVER_PATH = "coverPath";
    public static final String COLUMN_VIDEO_PATH = "videoPath";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_UPLOAD_TYPE = "uploadType";

    public String logTag = VideoDraftHelper.class.getSimpleName();

    /**
     * userId comes first in the column list. _id is the integer primary key, which SQLite assigns
     * on insert.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + COLUMN_USER_ID + " varchar,"
            + COLUMN_ID + " integer primary key,"
            + COLUMN_TIME +" varchar,"
            + COLUMN_COVER_PATH + " varchar,"
            + COLUMN_VIDEO_PATH + " varchar,"
            + COLUMN_DESCRIPTION + " varchar,"
            + COLUMN_UPLOAD_TYPE + " varchar"
            + ")";

    public VideoDraftHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public VideoDraftHelper(Context context, String name, int version) {
        super(context, name, null, version);
        LogUtil.log(logTag, "SQLHelper: " + CREATE_TABLE_SQL);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        LogUtil.log(logTag, "onCreate: ");
    }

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
     * A null user id is stored as NULL, and the user-filtered queries below never return such a
     * row. Returns the new _id, or -1 when the insert fails.
     */
    public int insertDraft(VideoDraftVo video) {
        String userId = PrefManager.getInstance().getUserId();
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, video.getTime());
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_COVER_PATH, video.getCoverPath());
        values.put(COLUMN_VIDEO_PATH, video.getVideoPath());
        values.put(COLUMN_DESCRIPTION, video.getDescription());
        values.put(COLUMN_UPLOAD_TYPE, video.getUploadType());
        long _id = sqliteDatabase.insert(TABLE_NAME, null, values);
        sqliteDatabase.close();
        return (int) _id;
    }

    /**
     * Deletes by primary key whatever the owner; an unknown id changes nothing.
     */
    public void deleteDraft(int id) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        sqliteDatabase.delete(TABLE_NAME,COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        sqliteDatabase.close();
    }

    /**
     * userId is not written, so the draft keeps its original owner. The row is chosen by
     * video.getId(), and an id with no row changes nothing.
     */
    public void updateDraft(VideoDraftVo video) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, video.getTime());
        values.put(COLUMN_COVER_PATH, video.getCoverPath());
        values.put(COLUMN_VIDEO_PATH, video.getVideoPath());
        values.put(COLUMN_DESCRIPTION, video.getDescription());
        values.put(COLUMN_UPLOAD_TYPE, video.getUploadType());
        sqliteDatabase.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{String.valueOf(video.getId())});
        sqliteDatabase.close();
    }


    /**
     * Returns up to limit of the current user's drafts, newest first. For example, limit 20 and
     * offset 0 gives that user's 20 most recent drafts. The list is empty when there is no user id
     * or no matching row.
     */
    public ArrayList<VideoDraftVo> queryDraftPage(int limit, int offset) {
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        String userId = PrefManager.getInstance().getUserId();
        //查询语句
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_USER_ID + "=? ORDER BY _id DESC LIMIT " + limit + " offset " + offset;
        //遍历游标结果
        ArrayList<VideoDraftVo> rlist = new ArrayList<VideoDraftVo>();
        // a null user id matches no row, and null cannot be bound as an argument
        Cursor cursor = userId == null ? null : sqliteDatabase.rawQuery(sql, new String[]{userId});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Unlike SkinItem, the draft object carries its _id, so callers can pass it back
                // to delete, update or find.
                rlist.add(new VideoDraftVo(
                        cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_COVER_PATH)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_PATH)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_TYPE))
                ));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        sqliteDatabase.close();
        return rlist;
    }

    public VideoDraftVo findDraftById(int id) {
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        // The id is an int, so only a number is concatenated into the query. The lookup ignores
        // which user owns the draft.
        Cursor cursor = sqliteDatabase.rawQuery("select * from VIDEO_DRAFT where _id = "+id, null);
        VideoDraftVo videoDraftVo = null;
        if (cursor != null && cursor.moveToFirst()) {
            videoDraftVo = new VideoDraftVo(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_TIME)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_COVER_PATH)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_PATH)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_TYPE)));

        }
        cursor.close();
        sqliteDatabase.close();
        return videoDraftVo;
    }

    /**
     * Counts the current user's drafts, giving 0 when there is no user id.
     */
    public int countDrafts() {
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        String userId = PrefManager.getInstance().getUserId();
        // a null user id matches no row, and null cannot be bound as an argument
        Cursor cursor = userId == null ? null
                : sqliteDatabase.rawQuery("select count(*) from VIDEO_DRAFT where " + COLUMN_USER_ID + " =?", new String[]{userId});
        int total = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // count(*) yields exactly one row, so column 0 holds the total, which is 0 when
                // the user has no drafts.
                total = cursor.getInt(0);
            }
            cursor.close();
        }
        sqliteDatabase.close();
        return total;
    }
}
