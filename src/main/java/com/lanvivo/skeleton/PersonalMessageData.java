/*
 * Reads one notification row's text and date from a cursor into a small read-only message object.
 */
package com.lanvivo.skeleton;

import android.database.Cursor;

/**
 * One row of the notification table: its text and its date.
 */
public class PersonalMessageData {

    private String message;
    private String time;

    public static PersonalMessageData fromCursor(Cursor cursor) {
        PersonalMessageData data = new PersonalMessageData();
        // The cursor must include notification_text and notification_date; other columns such as
        // sr or notification_type are not read.
        data.message = cursor.getString(cursor.getColumnIndex("notification_text"));
        data.time = cursor.getString(cursor.getColumnIndex("notification_date"));
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
