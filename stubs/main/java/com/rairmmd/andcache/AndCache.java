// Stand-in for the AndCache library (not served by any registry): a small object cache in the
// app's SQLite database.
package com.rairmmd.andcache;

import android.content.Context;

public final class AndCache {

    private static Context context;
    private static DbCache dbCache;

    private AndCache() {
    }

    /** Keeps the application context; a new init starts a new database helper. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        dbCache = null;
    }

    public static synchronized DbCache dbCache() {
        if (dbCache == null) dbCache = new DbCache(context);
        return dbCache;
    }
}
