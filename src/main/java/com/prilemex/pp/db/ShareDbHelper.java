/*
 * SQLite helper for the file "share.db" at version 2, holding a share_table of share content keyed
 * by shareType and a coupon_search table of saved search keywords. The public column-name
 * constants are used both in the CREATE statements and in every ContentValues and query, so the
 * schema and queries agree only while those constants match. onUpgrade drops both tables and
 * rebuilds them, so any version change discards all stored rows. Cursor-returning methods leave
 * moving and closing the cursor to the caller.
 */
package com.prilemex.pp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShareDbHelper extends SQLiteOpenHelper{
    /**
     * Lazily created shared instance; the context passed on the first getInstance call is the one
     * kept.
     */
    private static ShareDbHelper shareDbHelper;
    private static String tableName = "share_table";
    private static String searchTableName="coupon_search";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
    private static final String DROP_SEARCG_TABLE = "DROP TABLE IF EXISTS " + searchTableName;
    /**
     * These constants are public and not final; changing one after the tables exist would make
     * queries name columns the stored schema lacks.
     */
    public static String SHARE_ID = "shareId";
    public static String SHARE_KEY = "shareKey";
    public static String SHARE_CONTENT = "shareContent";
    public static String SHARE_IMG = "shareImg";
    public static String SHARE_REDIRECT_URL = "shareRedirectUrl";
    public static String SHARE_TIME = "shareTime";
    public static String SHARE_TITLE = "shareTitle";
    public static String SHARE_TYPE = "shareType";
    public static String SEARCH_ID = "search_id";
    public static String SEARCH_NAME = "search_name";
    public ShareDbHelper(Context context) {
        // A database file created at version 1 is passed to onUpgrade when opened with this
        // version 2.
        super(context, "share.db", null, 2);
    }
    public static ShareDbHelper getInstance (Context context) {
        if (shareDbHelper == null) {
            shareDbHelper = new ShareDbHelper(context);
        }
        return shareDbHelper;
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
            createTable(sqLiteDatabase);
            createSearchTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate recreates them empty.
        sqLiteDatabase.execSQL(DROP_TABLE);
        sqLiteDatabase.execSQL(DROP_SEARCG_TABLE);
        onCreate(sqLiteDatabase);
    }
    private void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(";
        // Each fragment ends with a comma, for example "shareId VARCHAR(20),"; the type fragment
        // has none because it closes the column list.
        String id = SHARE_ID + " VARCHAR(" + 20 + "),";
        String key = SHARE_KEY + " VARCHAR(" + 20 + "),";
        String content = SHARE_CONTENT + " TEXT,";
        String img = SHARE_IMG + " TEXT,";
        String redirectUrl = SHARE_REDIRECT_URL + " TEXT,";
        String time = SHARE_TIME + " VARCHAR(" + 20 + "),";
        String title = SHARE_TITLE + " TEXT,";
        String type = SHARE_TYPE + " VARCHAR(" + 5 + ")";
        db.execSQL(sql + 
        		"id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + id + key + content + img + redirectUrl + time + title
                + type + ");");//创建表
    }
    private void createSearchTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + searchTableName + "(";
        String id = SEARCH_ID + " VARCHAR(" + 20 + "),";
        String name = SEARCH_NAME + " TEXT";

        db.execSQL(sql +
                "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + id + name
                + ");");//创建表
    }

    /**
     * Nothing prevents several rows with the same shareType, in which case selectByType returns
     * them all; the result is the new row id, or -1 on failure.
     */
    public long shareInsert(String id, String key, String content,String img, String redirect_url,String time,String title,String type){//增加
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(SHARE_ID, id);
        cv.put(SHARE_KEY, key);
        cv.put(SHARE_CONTENT, content);
        cv.put(SHARE_IMG, img);
        cv.put(SHARE_REDIRECT_URL,redirect_url);
        cv.put(SHARE_TIME,time);
        cv.put(SHARE_TITLE, title);
        cv.put(SHARE_TYPE, type);
        return db.insert(tableName, null, cv);
    }

    /**
     * Every row whose shareType equals type is overwritten, and shareType itself stays as it is
     * because it is not put in cv. The count returned is 0 when no row has that type.
     */
    public long shareUpdate(String id, String key, String content,String img, String redirect_url,String time,String title,String type){//更新
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(SHARE_ID, id);
        cv.put(SHARE_KEY, key);
        cv.put(SHARE_CONTENT, content);
        cv.put(SHARE_IMG, img);
        cv.put(SHARE_REDIRECT_URL,redirect_url);
        cv.put(SHARE_TIME,time);
        cv.put(SHARE_TITLE, title);
        String where = SHARE_TYPE + "=?";
        String[] whereValue={type};
        return db.update(tableName,cv,where,whereValue);
    }

    /**
     * 业务，查找同类数据
     */
    public Cursor selectByType(String str) {
        // Returns the eight share columns, leaving out the autoincrement id.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tableName ,new String[] {SHARE_ID, SHARE_KEY, SHARE_CONTENT, SHARE_IMG,
                SHARE_REDIRECT_URL,SHARE_TIME,SHARE_TITLE,SHARE_TYPE}, SHARE_TYPE+ "=?", new String[]{str}, null, null, null);
        return cursor;
    }
    /**
     * 业务，保存搜索关键词
     * */
    public long searchInsert(String id, String name){
        // The given id goes into search_id; the table's own id primary key is assigned by SQLite.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(SEARCH_ID, id);
        cv.put(SEARCH_NAME, name);

        return db.insert(searchTableName, null, cv);
    }

    public Cursor selectAllSearch(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(searchTableName,null,null,null,null,null,null);
        return cursor;
    }
    public void searchClean(){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String sql = "delete from "+ searchTableName;
        // Deletes every saved keyword; the AUTOINCREMENT counter is not reset.
        sqLiteDatabase.execSQL(sql);
    }

    public Cursor selectSearchByName(String str) {
        SQLiteDatabase db = getReadableDatabase();
        // Exact, case-sensitive match on search_name, returning all columns of each match.
        Cursor cursor = db.query(searchTableName,null,SEARCH_NAME + "=?", new String[]{str}, null, null, null);
        return cursor;
    }

}
