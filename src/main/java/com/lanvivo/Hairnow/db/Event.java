/*
 * Builds an event holding only the row's id and type from one row of the events table.
 */
package com.lanvivo.Hairnow.db;

import android.database.Cursor;

/**
 * One row of the events table.
 */
public class Event {

    private long id;
    private String type;

    public static Event fromCursor(Cursor cursor) {
        Event event = new Event();
        // The cursor's query must include the _id and event_type columns.
        event.id = cursor.getLong(cursor.getColumnIndex("_id"));
        event.type = cursor.getString(cursor.getColumnIndex("event_type"));
        return event;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
