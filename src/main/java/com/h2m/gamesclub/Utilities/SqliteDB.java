/*
 * Local SQLite store for search history: one table of rows, each holding a query text and a
 * platform, with an integer id assigned on insert. Callers add entries, read them back newest
 * first, check whether a query text already exists, or clear them all.
 */
package com.h2m.gamesclub.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.h2m.gamesclub.Models.items_search;

import java.util.ArrayList;

public class SqliteDB extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops the table, so every saved query is lost on a schema
     * change.
     */
    public static final int version = 2;
    private static final String DBName = "gamesclub.db";

    private static final String search_query_table = "search";
    private static final String id = "id";
    private static final String query = "query";
    private static final String platform = "platform";

    public SqliteDB(Context context) {
        super(context, DBName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // These column names must match the id, query and platform constants the other methods
        // use. INTEGER PRIMARY KEY makes id the row id, which SQLite fills in when the insert
        // leaves it out.
        String CREATE_SEARCH_TABLE = "CREATE TABLE search(id INTEGER PRIMARY KEY,platform TEXT,query TEXT )";
        sqLiteDatabase.execSQL(CREATE_SEARCH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP table if EXISTS " + search_query_table);
        onCreate(sqLiteDatabase);
    }

    /**
     * Does no duplicate check, so callers wanting unique entries call Check_is_inserted first. The
     * insert result, -1 on failure, is ignored.
     */
    public void insert_query(String search_query,String Platform) {
        Log.d("response",search_query);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(query, search_query);
        contentValues.put(platform, Platform);

        sqLiteDatabase.insert(search_query_table, null, contentValues);

    }


    public Boolean clear_list() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Deletes every row with a positive id, which covers all automatically numbered rows.
        // Returns true only if at least one row was removed, so clearing an empty table returns
        // false.
        return sqLiteDatabase.delete(search_query_table, id + "> 0", null) > 0;
    }

    public ArrayList<items_search> get_query() {
        ArrayList<items_search> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            // Ordering by id descending puts the latest entry first while ids keep increasing.
            Cursor cursor = db.rawQuery("select * from " + search_query_table + " ORDER BY " + id + " DESC ", null);
            if (cursor.moveToFirst()) {
                do {
                    Log.d("response", String.valueOf(cursor.getInt(cursor.getColumnIndex(id))));
                    int ID = cursor.getInt(cursor.getColumnIndex(id));
                    String query_s = cursor.getString(cursor.getColumnIndex(query));
                    String platform_s = cursor.getString(cursor.getColumnIndex(platform));
                    items_search item = new items_search(ID,query_s, platform_s);
                    arrayList.add(item);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any error the rows read so far are returned, possibly none; the list is never null.
        return arrayList;
    }

    public Boolean Check_is_inserted(String new_query) {
        Boolean content = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Matches the exact query text whatever the platform; any matching row makes the
            // result true.
            Cursor result = db.rawQuery("SELECT * FROM " + search_query_table + " WHERE "+query+" = ?", new String[]{new_query});
            result.moveToFirst();


            while (!result.isAfterLast()) {
                content = true;
                result.moveToNext();
            }
            result.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


}
