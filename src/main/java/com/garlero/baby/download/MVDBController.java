package com.garlero.baby.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.vo.TasksManagerModel;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both tables live in the one file garlero.db; each instance reads and writes only the table
 * given to its constructor.
 */
public class MVDBController {

    public static final String MUSIC_TABLE = "baoerpaimusic";
    public static final String MV_TABLE = "baoerpaimv";
    private String tableName;
    private final SQLiteDatabase database;

    /**
     * tableName is pasted into SQL unquoted, so it has to be MUSIC_TABLE or MV_TABLE, the only
     * tables onCreate makes.
     */
    public MVDBController(String tableName) {
        this.tableName = tableName;
        final SQLiteOpenHelper helper = new TasksManagerDBOpenHelper(BaseApplication.getAppContext());
        database = helper.getWritableDatabase();
    }

    public List<TasksManagerModel> loadAll() {
        final Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);
        final List<TasksManagerModel> list = new ArrayList<>();
        try {
            // An empty table gives an empty list, never null.
            if (!cursor.moveToLast()) {
                return list;
            }

            // rows are read from the last one to the first
            do {
                final TasksManagerModel model = new TasksManagerModel();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                list.add(model);
            } while (cursor.moveToPrevious());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns null for an empty url or path, or when the insert fails. The id comes from the same
     * FileDownloadUtils.generateId(url, path) call the managers look up by, so both must stay in step.
     */
    public TasksManagerModel insertTask(final String url, final String path, final String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        final int id = FileDownloadUtils.generateId(url, path);
        final TasksManagerModel model = new TasksManagerModel();
        model.setId(id);
        model.setName(name);
        model.setUrl(url);
        model.setPath(path);

        // insert returns -1 on failure; id is the primary key, so a second row with the same id is
        // refused and this returns null.
        final boolean succeed = database.insert(tableName, null, model.toContentValues()) != -1;

        return succeed ? model : null;
    }

    private class TasksManagerDBOpenHelper extends SQLiteOpenHelper {

        public TasksManagerDBOpenHelper(Context context) {
            super(context, DEFAULT_DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file does not exist yet, so both tables are
            // made here together.
            db.execSQL(CREATE_MUSIC_TABLE_SQL);
            db.execSQL(CREATE_MV_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // garlero.db is shared: the helper that made the file created only its own table
            db.execSQL(CREATE_MUSIC_TABLE_SQL);
            db.execSQL(CREATE_MV_TABLE_SQL);
        }
    }

    private final static String DEFAULT_DB_NAME = "garlero.db";
    private final static int DB_VERSION = 1;

    /**
     * Column names must match those read in loadAll; id is INTEGER PRIMARY KEY, so each id occurs
     * at most once per table.
     */
    private final static String CREATE_MUSIC_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + MUSIC_TABLE + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
            "id", "name", "url", "path");

    private final static String CREATE_MV_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + MV_TABLE + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
            "id", "name", "url", "path");

}
