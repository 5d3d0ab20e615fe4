/*
 * Opens events.db at schema version 1 and, on first creation only, makes the events and
 * notification tables, each keyed by an autoincrementing _id.
 */
package com.lanvivo.Hairnow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind EventDataSource: the "events" and "notification" tables.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context) {
        super(context, "events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_type TEXT, event_date TEXT, "
                + "place_name TEXT, notification_seen TEXT)");
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, sr INTEGER, "
                + "notification_date TEXT, notification_text TEXT, notification_type INTEGER)");
    }

    /**
     * Empty, so raising the version above 1 changes no schema; any new table or column needs code
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
