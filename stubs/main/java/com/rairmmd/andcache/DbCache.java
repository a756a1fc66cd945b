// Stand-in for the AndCache library's database cache (not served by any registry): objects stored
// as Gson JSON rows keyed by class name in andcache.db; values bound as parameters.
package com.rairmmd.andcache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DbCache extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    DbCache(Context context) {
        super(context, "andcache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (class TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All stored objects of the class, in insertion order (empty if none). */
    public <T> ArrayList<T> query(Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM cache WHERE class = ? ORDER BY rowid",
                new String[]{cls.getName()})) {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), cls));
        }
        return list;
    }

    /** Replaces the stored objects of the class with the list. */
    public <T> void save(Class<T> cls, List<T> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("cache", "class = ?", new String[]{cls.getName()});
            for (T item : list) {
                db.execSQL("INSERT INTO cache (class, json) VALUES (?, ?)",
                        new Object[]{cls.getName(), gson.toJson(item)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
