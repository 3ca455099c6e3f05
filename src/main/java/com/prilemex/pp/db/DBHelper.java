/*
 * SQLite helper for the file "shopping.db" at version 1, holding three tables: a cart table
 * (tableName), a search-history table and a share-record table. onCreate builds all three, and
 * onUpgrade drops and rebuilds only the cart table. The insert, update, delete and clean methods
 * open the writable database and return SQLite's row id or affected-row count. Every select method
 * except getGoodsCount returns an open Cursor that the caller must move and close. The reflection
 * helpers move data between a cursor row and an object's fields by matching names, and from an
 * object to ContentValues using the Column annotation.
 */
package com.prilemex.pp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Lazily created shared instance; once set, getInstance returns it no matter which context is
     * passed later.
     */
    private static DBHelper dbHelper;
    /**
     * These names are public and not final, but DROP_TABLE is built from the value tableName holds
     * when the class loads, so reassigning tableName afterwards would not change which table
     * onUpgrade drops.
     */
    public static String tableName = "lq_shopping";
    public static String searchTableName="lq_search";
    public static String shareRecordTableName="lq_share";

    /**
     * Per-thread cache of the readable handle used by getSqliteDatabaseR, so each thread keeps its
     * own reference.
     */
    private static ThreadLocal<SQLiteDatabase> sqliteDatabaseR = new ThreadLocal<SQLiteDatabase>();
    private static ThreadLocal<SQLiteDatabase> sqliteDatabaseW = new ThreadLocal<SQLiteDatabase>();

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;

    public DBHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade the next time the
        // database is opened.
        super(context, "shopping.db", null, 1);
    }

    public static DBHelper getInstance (Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses CREATE TABLE IF NOT EXISTS, so calling onCreate again from onUpgrade
        // only recreates tables that are missing.
        createTable(db);
        createSearchTable(db);
        createShareTable(db);
    }

    /**
     * 更新数据库 删除原表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the cart table is dropped, so cart rows are lost on upgrade, while the search and
        // share tables keep their rows because onCreate skips tables that already exist.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    private void createTable (SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(";

        // These column names must match the keys used in insert and update and the field names
        // read by setObject; numbers such as prices and counts are declared VARCHAR, so SQLite
        // stores and compares them as text.
        db.execSQL(sql+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "proId VARCHAR(20),"
                + "proSid VARCHAR(20),"
                + "proCateid VARCHAR(20),"
                + "proBrandid VARCHAR(20),"
                + "proTitle VARCHAR(200),"
                + "imgUrl TEXT,"
                + "proPrice VARCHAR(10),"
                + "proCanyurenshu  VARCHAR(10),"
                + "proShenyurenshu VARCHAR(10),"
                + "proQishu VARCHAR(10),"
                + "proMaxqishu VARCHAR(10),"
                + "proZongrenshu VARCHAR(10),"
                + "proYunjiage VARCHAR(10),"
                + "proYuanjia VARCHAR(10),"
                + "proNum VARCHAR(10)"
                + ");");
    }

    private void createSearchTable(SQLiteDatabase db){
        String sql = "CREATE TABLE IF NOT EXISTS " + searchTableName + "(";

        db.execSQL(sql+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "classifyId VARCHAR(20),"
                + "classifyTitle VARCHAR(20));");
    }

    private void createShareTable(SQLiteDatabase db){
        String sql = "CREATE TABLE IF NOT EXISTS " + shareRecordTableName + "(";

        db.execSQL(sql+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "shareType VARCHAR(5));");
    }
//    search 业务
    public long searchInsert(String classifyId, String classifyTitle){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("classifyId",classifyId);
        values.put("classifyTitle",classifyTitle);
        return sqLiteDatabase.insert(searchTableName,null,values);
    }
//分享记录业务
    public Cursor selectShareByType(String shareType){
        SQLiteDatabase db = getReadableDatabase();
        // Only the shareType column is returned, so callers learn whether a type was recorded from
        // the cursor's row count.
        Cursor cursor = db.query(shareRecordTableName,new String[]{"shareType"},"shareType=?",new String[]{shareType},null,null,null);
        return cursor;
    }
    public Cursor selectSearchById(String id){
        SQLiteDatabase db = getReadableDatabase();
        // Matches on the classifyId column, not on the autoincrement id primary key.
        Cursor cursor = db.query(searchTableName,new String[]{"classifyId"},"classifyId=?",new String[]{id},null,null,null);
        return cursor;
    }

    public Cursor selectSearchByName(String name){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(searchTableName,new String[]{"classifyTitle"},"classifyTitle=?",new String[]{name},null,null,null);
        return cursor;
    }

    public void searchClean(){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String sql = "delete from "+ searchTableName;
        // Removes every row but does not reset the AUTOINCREMENT counter, so new rows continue
        // from the highest id ever used.
        sqLiteDatabase.execSQL(sql);
    }

    public Cursor selectSearchAll(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(searchTableName,null,null,null,null,null,null);
        return cursor;
    }
// end search
 	public synchronized SQLiteDatabase getSqliteDatabaseR() {
		// Synchronized on this helper; reuses the calling thread's cached handle.
		SQLiteDatabase sqld = sqliteDatabaseR.get();
		// Opens a new handle when this thread has none or its cached one was closed; the second
		// null check is redundant but harmless.
		if (sqld == null || (sqld != null && !sqld.isOpen())) {
			sqld = this.getReadableDatabase();
			sqliteDatabaseR.set(sqld);
		}
		return sqld;
	}

    /**
     * 购物车-添加业务
     */
    public long insert(String proId,String proSid, String proCateid, String proBrandid, String proTitle, String imgUrl,
                       String proPrice,String proCanyurenshu, String proShenyurenshu,String proQishu,String proMaxqishu, String proZongrenshu,String proNum
            ,String proYunjiage,String proYanjia){//增加
        // The parameter order differs from the table's column order (proNum comes before
        // proYunjiage), and proYanjia is stored in column proYuanjia, so callers must pass values
        // by this signature.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("proId", proId);
        cv.put("proSid", proSid);
        cv.put("proCateid", proCateid);
        cv.put("proBrandid", proBrandid);
        cv.put("proTitle", proTitle);
        cv.put("imgUrl", imgUrl);
        cv.put("proPrice", proPrice);
        cv.put("proCanyurenshu", proCanyurenshu);
        cv.put("proShenyurenshu", proShenyurenshu);
        cv.put("proQishu", proQishu);
        cv.put("proMaxqishu", proMaxqishu);
        cv.put("proZongrenshu", proZongrenshu);
        cv.put("proNum", proNum);
        cv.put("proYunjiage", proYunjiage);
        cv.put("proYuanjia", proYanjia);
        return db.insert(tableName, null, cv);

    }

    /**
     * Only proNum changes, on every row whose proId matches; the int row count from SQLite is
     * returned widened to long, so 0 means no cart row had that id.
     */
    public long update(String proID,String proNum){//更新
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("proNum", proNum);
        String where="proId=?";
        String[] whereValue={proID};
        long up=db.update(tableName,cv, where, whereValue);//哪一行
        return up;
    }

    /**
     * Rows are matched on proSid, and proId, proQishu and proShenyurenshu are overwritten on each
     * match.
     */
    public long update(String proID,String qiShu,String syRenCi,String sid){//更新  商品id/期数/剩余份数
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("proId", proID);
        cv.put("proQishu", qiShu);
        cv.put("proShenyurenshu", syRenCi);
        String where="proSid=?";
        String[] whereValue={sid};
        long up=db.update(tableName,cv, where, whereValue);//哪一行
        return up;
    }

    /**
     * Deletes every cart row with this proId and returns how many were removed.
     */
    public long delete(String proID){
        SQLiteDatabase db = getWritableDatabase();
        String where="proId=?";
        String[] whereValue={proID};
        return db.delete(tableName, where, whereValue);
    }

    public Cursor selectAll() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tableName,null,null,null,null,null,null);
        return cursor;
    }

    /**
     * The cursor must already be on a row; each declared field is filled from the column of the
     * same name, and fields with no such column (getColumnIndex returns -1) are left as they are.
     */
    public void setObject(Object obj, Cursor cursor) throws IllegalArgumentException, IllegalAccessException {
        Field[] fields = obj.getClass().getDeclaredFields();
        for(Field f : fields){
            f.setAccessible(true);
            final String n = f.getName();
            int idx = cursor.getColumnIndex(n);
            if (idx == -1)
                continue;
            // The type is matched by exact class, so boxed and primitive forms are listed
            // separately.
            if(f.getGenericType() == Long.class || f.getGenericType() == long.class){
                f.set(obj, cursor.getLong(idx));
            }else if(f.getGenericType() == String.class){
                String ret = cursor.getString(idx);
                // A NULL or empty string column becomes "" rather than null.
                if (TextUtils.isEmpty(ret)) {
                    ret = "";
                }
                f.set(obj, ret);
            }else if(f.getGenericType() == Double.class || f.getGenericType() == double.class){
                f.set(obj, cursor.getDouble(idx));
            }else if(f.getGenericType() == Integer.class || f.getGenericType() == int.class){
                f.set(obj, cursor.getInt(idx));
            }else if(f.getGenericType() == Float.class || f.getGenericType() == float.class){
                f.set(obj, cursor.getFloat(idx));
            }else if(f.getGenericType() == Short.class || f.getGenericType() == short.class){
                f.set(obj, cursor.getShort(idx));
            }else if(f.getGenericType() == Byte[].class || f.getGenericType() == byte[].class){
                f.set(obj, cursor.getBlob(idx));
            }else{
                // Any other field type is assigned the column's string value.
                f.set(obj, cursor.getString(idx));
            }
        }
    }


    public <T extends Serializable> T getObject(Class<T> cls, Cursor cursor) throws InstantiationException, IllegalAccessException {
        // newInstance needs an accessible no-argument constructor; the object is then filled from
        // the cursor's current row.
        T obj = cls.newInstance();
        setObject(obj, cursor);
        return obj;
    }

    /**
     * Static fields and fields carrying Except are skipped, and each remaining field is stored
     * under its Column name or, when that name is empty or there is no Column, under the field
     * name. A field marked primaryKey is left out unless type is 1, in which case it is put as
     * NULL.
     */
    public ContentValues getContentValues(int type, Object obj) throws IllegalArgumentException, IllegalAccessException{
        Field[] fields = obj.getClass().getDeclaredFields();
        ContentValues cv = new ContentValues();
        for(Field f : fields){
            f.setAccessible(true);
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            Annotation except = f.getAnnotation(Except.class);
            if (except != null)
                continue;
            Column column = f.getAnnotation(Column.class);
            Object cl = f.get(obj);
            String columnName = null;
            if (column == null) {
                columnName = f.getName();
            } else {
                if (TextUtils.isEmpty(column.columnName())) {
                    columnName = f.getName();
                } else {
                    columnName = column.columnName();
                }
            }
            if (column == null || !column.primaryKey()) {
                if(cl instanceof Long){
                    cv.put(columnName, (Long)cl);
                }else if(cl instanceof String){
                    cv.put(columnName, (String)cl);
                }else if(cl instanceof Double){
                    cv.put(columnName, (Double)cl);
                }else if(cl instanceof Integer){
                    cv.put(columnName, (Integer)cl);
                }else if(cl instanceof Float){
                    cv.put(columnName, (Float)cl);
                }else if(cl instanceof Short){
                    cv.put(columnName, (Short)cl);
                }else if(cl instanceof Byte){
                    cv.put(columnName, (Byte)cl);
                }else if(cl instanceof byte[]){
                    cv.put(columnName, (byte[])cl);
                }else {
                    // A null field is stored as "" rather than SQL NULL; other types, such as
                    // Boolean, are stored as their toString text, for example "true".
                    cv.put(columnName, cl == null ? "" : cl.toString());
                }
            } else {
                // 主键列只在 type 为 1 时置空
                if (type == 1)
                    cv.put(columnName, (String) null);
            }
        }
        return cv;
    }

    protected String getColumnNames(SQLiteDatabase db, String tableName) {
        Cursor c = null;
        String sql = "";
        try {
            c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (c == null) {
                return sql;
            }
            int i = 0;
            int index = c.getColumnIndex("name");
            if (-1 == index) {
                return null;
            }
            // i counts rows only so the first name is written without a leading comma.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext(), i++) {
                if (i == 0) {
                    sql += c.getString(index);
                } else {
                    sql += "," + c.getString(index);
                }
            }
            return sql;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                // Closing in finally releases the cursor on the early returns and after an
                // exception as well.
                c.close();
            }
        }
        return sql;
    }


    /**
     * 购物车-查找业务
     */
	public Cursor selectById(String proSid) {
		// Despite its name, this matches on proSid and returns only the proNum column.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(tableName,new String[]{"proNum"},"proSid=?",new String[]{proSid},null,null,null);
		return cursor;
	}

	public Cursor selectByIdNum(String proSid) {
		SQLiteDatabase db = getReadableDatabase();
		// Returns the proShenyurenshu column for rows with this proSid.
		Cursor cursor = db.query(tableName, new String[] { "proShenyurenshu" }, "proSid=?", new String[] { proSid },
				null, null, null);
		return cursor;
	}

	public Cursor selectBySid(String proSid) {
		SQLiteDatabase db = getReadableDatabase();
		// Runs the same query as selectById.
		Cursor cursor = db.query(tableName, new String[] { "proNum" }, "proSid=?", new String[] { proSid }, null, null,
				null);
		return cursor;
	}

	public int getGoodsCount() {
		Cursor cursor = selectAll();
		try {
			// The finally block closes the cursor even though the count is returned from inside
			// try.
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
}
