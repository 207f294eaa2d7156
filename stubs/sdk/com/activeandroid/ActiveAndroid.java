// Stand-in for ActiveAndroid (com.activeandroid): opens the app's SQLite database once; each model's
// table is created on first use from its @Table/@Column fields (see TableInfo).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase database;
    private static Context application;

    private ActiveAndroid() {
    }

    /** Opens (creating if needed) the database; call once from Application.onCreate. */
    public static synchronized void initialize(Context context) {
        // A new application is a new process (as a host that makes one per test does): open anew.
        if (database != null && application == context.getApplicationContext()) {
            return;
        }
        application = context.getApplicationContext();
        TableInfo.forget();
        database = new SQLiteOpenHelper(application, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return database;
    }
}
